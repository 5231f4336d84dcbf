/*
 * Stand-in for the ad SDK, which this build does not ship: ads are neither fetched nor shown, but
 * loads and shows report the SDK's events to the listeners the app sets.
 */
package com.bytedance.sdk.openadsdk;

/** The stand-in keeps no settings: it reaches no ad server and shows no notification or page. */
public class TTAdConfig {
    public static class Builder {
        public Builder appId(String appId) { return this; }
        public Builder useTextureView(boolean useTextureView) { return this; }
        public Builder appName(String appName) { return this; }
        public Builder titleBarTheme(int theme) { return this; }
        public Builder allowShowNotify(boolean allow) { return this; }
        public Builder allowShowPageWhenScreenLock(boolean allow) { return this; }
        public Builder debug(boolean debug) { return this; }
        public Builder directDownloadNetworkType(int... networkTypes) { return this; }
        public Builder supportMultiProcess(boolean support) { return this; }
        public TTAdConfig build() { return new TTAdConfig(); }
    }
}
