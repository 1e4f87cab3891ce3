/*
 * Converts a stream item into a MediaInfo in one static call. The URL and protocol value are
 * copied, and the DRM data is normalized so that an UNKNOWN type and a blank license server both
 * become null. Heartbeat, multiple-heartbeat and analytics data pass through unchanged, and isLive
 * comes from the caller.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.stream.general;

import by.a1.common.cleanarchitecture.domain.model.content.stream.analytics.PlayerAnalyticsInfoItem;
import by.a1.common.cleanarchitecture.domain.model.content.stream.drm.DrmItem;
import by.a1.common.cleanarchitecture.domain.model.content.stream.drm.DrmType;
import by.a1.common.cleanarchitecture.domain.model.content.stream.general.StreamItem;
import by.a1.common.cleanarchitecture.domain.model.content.stream.heartbeat.HeartbeatInfoItem;

import java.util.List;

import toothpick.InjectConstructor;

import kotlin.jvm.internal.Intrinsics;
import unnamed.MediaInfo;
import kotlin.text.StringsKt;

@InjectConstructor
public final class StreamDataMapper {
    /**
     * Only item itself is null-checked; item.protocol and item.drm are dereferenced directly, so
     * both must be non-null.
     */
    public static MediaInfo toStreamData(StreamItem item, boolean isLive) {
        Intrinsics.checkNotNullParameter(item, "item");
        String url = item.url;
        String protocol = item.protocol.value;
        DrmItem drmItem = item.drm;
        DrmType drmType = drmItem.type;
        // An unknown DRM type is passed on as absent
        if (drmType == DrmType.UNKNOWN) {
            drmType = null;
        }

        String drmTypeValue;
        // Example: a type of UNKNOWN was set to null above, so drmTypeValue ends up null instead
        // of holding the UNKNOWN value string.
        if (drmType != null) {
            drmTypeValue = drmType.value;
        } else {
            drmTypeValue = null;
        }

        String licenseServerValue = drmItem.licenseServer;
        String licenseServer = null;
        // A license server for which isBlank is true becomes null; any other value is kept as it
        // is.
        if (!StringsKt.isBlank(licenseServerValue)) {
            licenseServer = licenseServerValue;
        }

        HeartbeatInfoItem heartbeatInfoItem = item.heartbeat;
        List list = (List) item.multipleHeartbeats;
        PlayerAnalyticsInfoItem playerAnalyticsInfoItem = item.analytics;
        return new MediaInfo(url, protocol, drmTypeValue, licenseServer, isLive, heartbeatInfoItem, list, playerAnalyticsInfoItem);
    }
}
