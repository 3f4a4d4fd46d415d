// Stand-in for the IOTA Java library "jota" (not served here; the served org.iota:jota uses
// package org.iota.jota): the node address of an API client.
package jota;

public class IotaAPI {

    private final String protocol;
    private final String host;
    private final String port;

    private IotaAPI(Builder builder) {
        protocol = builder.protocol;
        host = builder.host;
        port = builder.port;
    }

    public static class Builder {
        private String protocol;
        private String host;
        private String port;

        public Builder protocol(String protocol) {
            this.protocol = protocol;
            return this;
        }

        public Builder host(String host) {
            this.host = host;
            return this;
        }

        public Builder port(String port) {
            this.port = port;
            return this;
        }

        public IotaAPI build() {
            return new IotaAPI(this);
        }
    }
}
