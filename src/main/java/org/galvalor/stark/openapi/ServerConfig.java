/*
 * A holder built by Builder for the device id, version and UrlProvider, which StarkSdk reads from
 * package-private fields. StarkSdk passes the version into StarkConfig. It asks the provider for
 * both server URLs and returns null when the config or the provider is missing.
 */
package org.galvalor.stark.openapi;

/**
 * The device id, version and server URLs handed to StarkSdk.init.
 */
public class ServerConfig {
    final String deviceId;
    final String version;
    final UrlProvider urlProvider;

    ServerConfig(Builder builder) {
        deviceId = builder.deviceId;
        version = builder.version;
        urlProvider = builder.urlProvider;
    }

    /**
     * StarkSdk calls this on every URL lookup rather than caching the answer, so the values
     * returned can change between calls.
     */
    public interface UrlProvider {
        String getAdStrategyServerUrl();

        String getAdOfferServerUrl();
    }

    public static class Builder {
        private String deviceId;
        private String version;
        private UrlProvider urlProvider;

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setVersion(String version) {
            this.version = version;
            return this;
        }

        public Builder setUrlProvider(UrlProvider urlProvider) {
            this.urlProvider = urlProvider;
            return this;
        }

        public ServerConfig build() {
            return new ServerConfig(this);
        }
    }
}
