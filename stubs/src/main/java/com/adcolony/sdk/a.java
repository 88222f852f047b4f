// Stand-in for the AdColony SDK: an internal class of the SDK, which the adapters look up by name to see whether the
// SDK is present.
package com.adcolony.sdk;

class a {
}
