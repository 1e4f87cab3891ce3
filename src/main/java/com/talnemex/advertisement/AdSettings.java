/*
 * Holds process-wide advertising configuration in one lazily created instance. It contains fixed
 * version constants, two StringPreference objects for the ad server URL and ad email, plain values
 * that callers set and read later, and a map of extra request parameters. The network type is
 * delegated to a resolver that the constructor creates. The platform starts as "android" until a
 * caller overwrites it, as LibraryInit does from a string resource.
 */
package com.talnemex.advertisement;

import com.talnemex.advertisement.utils.AdNetworkTypeResolver;
import com.talnemex.tools.preferences.StringPreference;

import java.util.HashMap;

@SuppressWarnings("unused")
public class AdSettings {

    public static final String VAST_VERSION = "3.0";
    public static final String AD_VERSION = "1.0";

    private static final String PREF_AD_SERVER_URL = "pref_ad_server_url";
    private static final String PREF_AD_EMAIL = "pref_ad_email";

    private static final String FEATURE_VAST_FALLBACK = "vast_fallback";

    /**
     * The single shared instance, created on the first getInstance call and then returned on every
     * later call.
     */
    private static AdSettings sInstance;

    public static AdSettings getInstance() {
        if(sInstance == null) {
            sInstance = new AdSettings();
        }
        return sInstance;
    }

    private NetworkTypeResolver mNetworkTypeResolver;

    private StringPreference mAdServer;

    private StringPreference mAdEmail;

    private String mAppVersion;

    private String mPackageName;

    /**
     * Final, so getCustomParameters always hands out the same map object, and later puts or
     * removes show up in any reference already obtained.
     */
    private final HashMap<String, String> mCustomParameters;

    private String mAdPlatform;
    private String mAdSpace;
    private String mDeviceId;
    private String mStorefront;

    private String mWidthTemplate;
    private String mHeightTemplate;
    private boolean mUseSizeTemplates;

    /**
     * Set custom host to vast video
     */
    private String mLocalCdn;

    /**
     * Timeout for vast resolving, in milliseconds
     */
    private long mVastResolvingTimeoutMs;

    /**
     * Defaults: no local CDN override, a 5000 ms VAST resolving timeout, and size templates
     * switched on with the literal placeholders "{width}" and "{height}". The templates have no
     * setters, so they never change after construction.
     */
    private AdSettings() {
        mNetworkTypeResolver = new AdNetworkTypeResolver();
        mAdServer = new StringPreference(PREF_AD_SERVER_URL);
        mAdEmail = new StringPreference(PREF_AD_EMAIL);
        mCustomParameters = new HashMap<>();
        mAdPlatform = "android";
        mLocalCdn = null;
        mVastResolvingTimeoutMs = 5000;
        mUseSizeTemplates = true;
        mWidthTemplate = "{width}";
        mHeightTemplate = "{height}";
    }

    public String getWidthTemplate() {
        return mWidthTemplate;
    }

    public String getHeightTemplate() {
        return mHeightTemplate;
    }

    public boolean useSizeTemplates() {
        return mUseSizeTemplates;
    }

    public void setVastResolvingTimeoutMs(long timeoutMs) {
        mVastResolvingTimeoutMs = timeoutMs;
    }

    public long getVastResolvingTimeoutMs() {
        return mVastResolvingTimeoutMs;
    }

    public String getLocalCdn() {
        return mLocalCdn;
    }

    public void setLocalCdn(String cdn) {
        mLocalCdn = cdn;
    }

    public void setAdPlatform(String platform) {
        mAdPlatform = platform;
    }

    public String getAdPlatform() {
        return mAdPlatform;
    }

    public void setAdSpace(String space) {
        mAdSpace = space;
    }

    public String getAdSpace() {
        return mAdSpace;
    }

    public void setDeviceId(String id) {
        mDeviceId = id;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public void setStoreFront(String sf) {
        mStorefront = sf;
    }

    public String getStoreFront() {
        return mStorefront;
    }

    /**
     * Returns the live map rather than a copy, so a caller that modifies it changes what every
     * other reader sees.
     */
    public HashMap<String, String> getCustomParameters() {
        return mCustomParameters;
    }

    /**
     * Uses HashMap.put, so a repeated key replaces the earlier value.
     */
    public void setCustomAdParameter(String key, String value) {
        mCustomParameters.put(key, value);
    }

    public void removeCustomAdParameter(String key) {
        mCustomParameters.remove(key);
    }

    /**
     * Falls back to UNKNOWN when no resolver is present. Otherwise it asks the resolver on each
     * call, so the result reflects the connection at call time.
     */
    public int getNetworkType() {
        if (mNetworkTypeResolver == null) {
            return NetworkTypeResolver.UNKNOWN;
        }
        return mNetworkTypeResolver.getNetworkType();
    }

    public void setAppVersion(String appVersion) {
        mAppVersion = appVersion;
    }

    public String getAppVersion() {
        return mAppVersion;
    }

    public StringPreference getServerPreference() {
        return mAdServer;
    }

    /**
     * Only one feature name is ever reported, so the list is just that single constant.
     */
    public String getFeaturesList() {
        return FEATURE_VAST_FALLBACK;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public StringPreference getEmailPreference() {
        return mAdEmail;
    }
}
