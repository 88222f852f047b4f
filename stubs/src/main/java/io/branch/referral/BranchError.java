// Stand-in for the Branch SDK's BranchError: why a session could not start, handed to the init listener.
package io.branch.referral;

public class BranchError {
    /**
     * The message is dropped here; the SDK's BranchError returns it from getMessage().
     */
    public BranchError(String message) {
    }
}
