// Stand-in for the Pangle/CSJ ad SDK (TTAdConfig and its Builder): a plain stand-in with only the members the app calls; it just holds the values.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {

    private String appId;
    private String data;

    private TTAdConfig() {
    }

    public String getAppId() {
        return appId;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public static class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder data(String data) {
            config.data = data;
            return this;
        }

        public Builder directDownloadNetworkType(int... networkTypes) {
            return this;
        }

        public Builder allowShowNotify(boolean allow) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            return this;
        }

        public Builder customController(TTCustomController controller) {
            return this;
        }

        public TTAdConfig build() {
            return config;
        }
    }
}
