/* Stand-in for the Xiaomi game center SDK's app credentials. */
package com.xiaomi.gamecenter.sdk.entry;

public class MiAppInfo {
    private String appId, appKey;

    public void setAppId(String appId) { this.appId = appId; }
    public void setAppKey(String appKey) { this.appKey = appKey; }

    @Override
    public String toString() {
        return "MiAppInfo{appId=" + appId + "}";
    }
}
