/*
 * Applies HTTP-style cache rules on top of an ICache store. Per-URL metadata, namely the ETag, a
 * lifetime parsed from a Cache-Control value and the save time, lives in PreferencesManager under
 * prefixed keys, while the objects themselves go to the ICache. saveObject and
 * saveObjectToMemCache store only when isCanCache allows, meaning a positive lifetime or a stored
 * ETag, so the header values must be recorded before saving. getCachedObject and getCachedArray
 * pass misses to checkCache, which drops the metadata, and getETag, hasMemCache and the object and
 * array reads return null or false while the develop option sDisableCache is set.
 */
package ru.valvonex.db;

import ru.valvonex.constants.GeneralConstants;
import ru.valvonex.tools.ICache;
import ru.valvonex.tools.PreferencesManager;
import ru.valvonex.tools.cache.ICacheManager;
import ru.valvonex.utils.ObjectUtils;
import ru.valvonex.utils.ParseUtils;

public class CacheManager implements ICacheManager {
    private final static boolean DEBUG = false;

    /**
     * Stored when no Cache-Control value is given; isNoCached treats it and 0 alike, since both
     * are at or below zero.
     */
    private final static long CACHE_CONTROL_NO_STORE = -1;
    private final static long CACHE_CONTROL_NO_CACHED = 0;
    private final static String PREFIX_ETAG_KEY = "ETag_";
    private final static String PREFIX_CACHE_LIFE_KEY = "CL_";
    private final static String PREFIX_CACHE_SAVE_TIME_KEY = "CST_";
    /**
     * null marks "no ETag"; hasETag compares the stored value against it.
     */
    private final static String NO_ETAG = null;

    private final ICache mCache;

    private final PreferencesManager mPreferencesManager;

    /**
     * Built on the first getInstance call through class initialization, wired to PersistCache and
     * the shared PreferencesManager.
     */
    private static class InstanceHolder {
        public static final CacheManager INSTANCE =
                new CacheManager(PersistCache.getInstance(), PreferencesManager.getInst());
    }

    @Deprecated
    public static ICacheManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public CacheManager(ICache cache, PreferencesManager preferencesManager) {
        mCache = cache;
        mPreferencesManager = preferencesManager;
    }

    @Override
    public String getETag(String url) {
        if (GeneralConstants.DevelopOptions.sDisableCache) return null;
        return mPreferencesManager.get(PREFIX_ETAG_KEY + url, NO_ETAG);
    }

    @Override
    public void setETag(String url, String eTag) {
        mPreferencesManager.put(PREFIX_ETAG_KEY + url, eTag);
    }

    @Override
    public void setCacheControlValue(final String url, final String cacheControl) {
        final long newCacheLifeTime = getCacheControlHeaderValue(cacheControl);
        mPreferencesManager.put(PREFIX_CACHE_LIFE_KEY + url, newCacheLifeTime);
    }

    @Override
    public boolean isCacheExpired(String url) {
        final long savedTime = mPreferencesManager.get(PREFIX_CACHE_SAVE_TIME_KEY + url, 0L);
        final long cacheLife = mPreferencesManager.get(PREFIX_CACHE_LIFE_KEY + url, 0L);
        // savedTime 0 means never saved. Example: saved with max-age=60, the entry expires once
        // more than 60000 ms have passed; with lifetime -1 the limit is -1000, so any elapsed time
        // counts as expired.
        return savedTime == 0 || System.currentTimeMillis() - savedTime > cacheLife * 1000;
    }

    @Override
    public boolean isCacheImmortal(final String url) {
        return hasETag(url);
    }

    @Override
    public boolean isNoCached(final String url) {
        final long cacheLife = mPreferencesManager.get(PREFIX_CACHE_LIFE_KEY + url, 0L);
        return cacheLife <= 0;
    }

    @Override
    public boolean isCanCache(final String url) {
        // Example: max-age=0 with a stored ETag is still cacheable, because the ETag makes the
        // entry immortal.
        return !isNoCached(url) || isCacheImmortal(url);
    }

    @Override
    public boolean hasMemCache(String url) {
        if (GeneralConstants.DevelopOptions.sDisableCache) return false;
        return mCache.hasMemCache(url);
    }

    @Override
    public void saveObject(final String url, final Object obj, final Class<?> clazz) {
        if (isCanCache(url)) {
            mCache.saveObject(url, obj, clazz);
            // Save time is written only when something was actually stored, and isCacheExpired
            // measures from it.
            mPreferencesManager.put(PREFIX_CACHE_SAVE_TIME_KEY + url, System.currentTimeMillis());
        }
    }

    @Override
    public void saveObjectToMemCache(final String url, final Object obj) {
        if (isCanCache(url)) {
            mCache.saveObjectToMemCache(url, obj);
            mPreferencesManager.put(PREFIX_CACHE_SAVE_TIME_KEY + url, System.currentTimeMillis());
        }
    }

    @Override
    public <T> T getCachedObject(final String url, final Class<T> clazz) {
        if (GeneralConstants.DevelopOptions.sDisableCache) return null;
        @SuppressWarnings("unchecked")
        T obj = (T) mCache.getCachedObject(url, clazz);
        checkCache(obj, url);
        return obj;
    }

    @Override
    public <T> T getMemCachedObject(final String url, final Class<T> clazz) {
        if (GeneralConstants.DevelopOptions.sDisableCache) return null;
        return mCache.getMemCachedObject(url, clazz);
    }

    @Override
    public <T> T[] getCachedArray(final String url, final Class<T> clazz) {
        if (GeneralConstants.DevelopOptions.sDisableCache) return null;
        @SuppressWarnings("unchecked")
        T[] arr = (T[]) mCache.getCachedArray(url, clazz);
        checkCache(arr, url);
        return arr;
    }

    @Override
    public <T> T[] getMemCachedArray(final String url) {
        if (GeneralConstants.DevelopOptions.sDisableCache) return null;
        return mCache.getMemCachedArray(url);
    }

    @Override
    public void clearMemCache() {
        mCache.clearMemCache();
    }

    private static long getCacheControlHeaderValue(String cacheControl) {
        long newTime = CACHE_CONTROL_NO_STORE;

        if (cacheControl != null) {
            // Directives are lowercased, split on commas and checked in order, so the last
            // matching one wins: "max-age=300, no-cache" gives 0, "public, max-age=300" gives 300,
            // and an unparsable max-age gives 0.
            final String[] splittedHeader = cacheControl.toLowerCase().split(",");
            for (String part : splittedHeader) {
                part = part.trim();
                if (part.equals("no-cache")
                        || part.equals("no-store")
                        || part.equals("must-revalidate")
                        || part.equals("proxy-revalidate"))
                {
                    newTime = CACHE_CONTROL_NO_CACHED;
                }
                else if (part.startsWith("max-age=")) {
                    // 8 is the length of "max-age=".
                    newTime = ParseUtils.tryParseLong(part.substring(8), CACHE_CONTROL_NO_CACHED);
                } else if (part.startsWith("private, max-age=")) {
                    newTime = ParseUtils.tryParseLong(part.substring(17), CACHE_CONTROL_NO_CACHED);
                }
            }
        }
        return newTime;
    }

    @Override
    public boolean hasETag(String url) {
        return !ObjectUtils.equals(mPreferencesManager.get(PREFIX_ETAG_KEY + url, NO_ETAG), NO_ETAG);
    }

    /**
     * Acts only on a miss, so a hit leaves the metadata untouched.
     */
    private void checkCache(final Object object, final String url) {
        if (object == null) {
            if (isCacheImmortal(url)) {
                // Dropping the ETag makes the URL stop counting as immortal, so isCanCache falls
                // back to the lifetime alone.
                setETag(url, NO_ETAG);
            }

            if (!isCacheExpired(url)) {
                // Passing null stores -1, which makes the entry both no-cache and expired, so a
                // missing object is no longer reported as fresh.
                setCacheControlValue(url, null);
            }
        }
    }
}
