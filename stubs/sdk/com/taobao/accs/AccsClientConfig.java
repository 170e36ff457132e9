// Stand-in for Taobao ACCS's AccsClientConfig, no registry serves it (see the README); written from
// the app's calls only: the key, secret and tag of a push connection.
package com.taobao.accs;

public class AccsClientConfig {
    final String appKey;
    final String tag;

    private AccsClientConfig(Builder builder) {
        this.appKey = builder.appKey;
        this.tag = builder.tag;
    }

    public static class Builder {
        private String appKey;
        private String tag;

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        /**
         * The secret is dropped here, whereas the library's builder stores it in the built config.
         */
        public Builder setAppSecret(String appSecret) {
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public AccsClientConfig build() {
            return new AccsClientConfig(this);
        }
    }
}
