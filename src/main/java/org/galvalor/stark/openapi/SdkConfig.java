/*
 * An immutable holder made through Builder, whose setters return the builder for chaining. build
 * copies the three fields into package-private finals that StarkSdk reads. Unset fields stay null:
 * StarkSdk.init creates no adapters for a null name list, and a null filter lets every load
 * through.
 */
package org.galvalor.stark.openapi;

import java.util.List;

/**
 * What StarkSdk.init needs: the load filter, the adapter classes to start, the servers.
 */
public class SdkConfig {
    final AdLoaderFilter adLoaderFilter;
    final List<String> adapterNames;
    final ServerConfig serverConfig;

    SdkConfig(Builder builder) {
        adLoaderFilter = builder.adLoaderFilter;
        // The list is stored by reference, so changes the caller makes afterwards show through.
        adapterNames = builder.adapterNames;
        serverConfig = builder.serverConfig;
    }

    public static class Builder {
        private AdLoaderFilter adLoaderFilter;
        private List<String> adapterNames;
        private ServerConfig serverConfig;

        public Builder setAdLoaderFilter(AdLoaderFilter adLoaderFilter) {
            this.adLoaderFilter = adLoaderFilter;
            return this;
        }

        public Builder setAdapterNames(List<String> adapterNames) {
            this.adapterNames = adapterNames;
            return this;
        }

        public Builder setServerConfig(ServerConfig serverConfig) {
            this.serverConfig = serverConfig;
            return this;
        }

        public SdkConfig build() {
            return new SdkConfig(this);
        }
    }
}
