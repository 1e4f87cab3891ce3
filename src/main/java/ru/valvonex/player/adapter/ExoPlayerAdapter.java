package ru.valvonex.player.adapter;

import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.drm.MediaDrmCallback;
import com.google.android.exoplayer2.drm.MediaDrmCallbackException;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

import java.util.Map;
import java.util.UUID;

public final class ExoPlayerAdapter {

    private ExoPlayerAdapter() { }

    /**
     * Widevine requests over HTTP to the licence server that the key request names; each key
     * request carries the given parameters as request properties.
     */
    public static class DashWidevineDrmCallback implements MediaDrmCallback {
        private final HttpMediaDrmCallback mCallback = new HttpMediaDrmCallback(null, new DefaultHttpDataSource.Factory());

        public DashWidevineDrmCallback(final Map<String, String> params) {
            for (final Map.Entry<String, String> param : params.entrySet()) {
                mCallback.setKeyRequestProperty(param.getKey(), param.getValue());
            }
        }

        @Override
        public byte[] executeProvisionRequest(final UUID uuid, final ExoMediaDrm.ProvisionRequest request) throws MediaDrmCallbackException {
            return mCallback.executeProvisionRequest(uuid, request);
        }

        @Override
        public byte[] executeKeyRequest(final UUID uuid, final ExoMediaDrm.KeyRequest request) throws MediaDrmCallbackException {
            return mCallback.executeKeyRequest(uuid, request);
        }
    }
}
