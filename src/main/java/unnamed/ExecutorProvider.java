/*
 * Holds one cached thread pool per instance; the pool starts threads on demand and reuses idle
 * ones.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorProvider {

    private final ExecutorService executor = Executors.newCachedThreadPool();

    public final ExecutorService getExecutor() {
        return this.executor;
    }
}
