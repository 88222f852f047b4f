package unnamed;

/**
 * The cloud servers' own addresses, used when neither the remote config nor the host names one.
 */
public final class ServerUrls {
    private ServerUrls() {
    }

    public static final class Attribute {
        private Attribute() {
        }

        /**
         * The test and default URLs share the path; only the host differs.
         */
        public static String getTestUrl() {
            return "http://analytics-update-test.example/v6/c/u";
        }

        public static String getDefaultUrl() {
            return "http://analytics-update.example/v6/c/u";
        }
    }
}
