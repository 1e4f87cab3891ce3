// Stand-in for the Youbora (NPAW) plugin's options (the Youbora SDK is served by no registry): the account,
// user and content fields that NpawAnalyticsConfig and NpawPlayerListener set, kept for the plugin's log lines.
package com.npaw.youbora.lib6.plugin;

import java.util.LinkedHashMap;
import java.util.Map;

public class Options {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void setAccountCode(String value) { values.put("accountCode", value); }
    public void setUserType(String value) { values.put("userType", value); }
    public void setUsername(String value) { values.put("username", value); }
    public void setContentIsLive(Boolean value) { values.put("content.isLive", value); }
    public void setContentTitle(String value) { values.put("content.title", value); }
    public void setContentStreamingProtocol(String value) { values.put("content.streamingProtocol", value); }
    public void setContentCustomDimension1(String value) { values.put("content.customDimension.1", value); }
    public void setContentResource(String value) { values.put("content.resource", value); }
    public void setContentBitrate(Long value) { values.put("content.bitrate", value); }
    public Long getContentBitrate() { return (Long) values.get("content.bitrate"); }
    public void setNetworkConnectionType(String value) { values.put("network.connectionType", value); }
    public String getNetworkConnectionType() { return (String) values.get("network.connectionType"); }

    @Override
    public String toString() { return values.toString(); }
}
