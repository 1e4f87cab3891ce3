/*
 * Converts a nullable StreamResponse from the data layer into a fully populated domain StreamItem,
 * in which every string field is non-null. The single method walks the nested responses one at a
 * time: stream, heartbeat, multiple heartbeats, DRM, player and analytics. Missing strings become
 * empty, missing numbers become 0 or -1, and most second counts become milliseconds. Protocol, DRM
 * type and player type strings are resolved to enum constants by a linear search that keeps a
 * fallback constant when nothing matches. The instance holds only its injected mappers and changes
 * no state during a call, so calls may be made in any order.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.stream.general;

import by.a1.common.cleanarchitecture.data.mapper.content.stream.analytics.PlayerAnalyticsMapper;
import by.a1.common.cleanarchitecture.data.mapper.content.stream.drm.DrmItemMapper;
import by.a1.common.cleanarchitecture.data.mapper.content.stream.heartbeat.HeartbeatInfoItemMapper;
import by.a1.common.cleanarchitecture.data.mapper.content.stream.heartbeat.multiple.MultipleHeartbeatInfoItemMapper;
import by.a1.common.cleanarchitecture.data.model.content.stream.analytics.PlayerAnalyticsAdditionalParamsResponse;
import by.a1.common.cleanarchitecture.data.model.content.stream.analytics.PlayerAnalyticsResponse;
import by.a1.common.cleanarchitecture.data.model.content.stream.drm.DrmResponse;
import by.a1.common.cleanarchitecture.data.model.content.stream.general.StreamPlayerResponse;
import by.a1.common.cleanarchitecture.data.model.content.stream.general.StreamResponse;
import by.a1.common.cleanarchitecture.data.model.content.stream.heartbeat.HeartbeatResponse;
import by.a1.common.cleanarchitecture.data.model.content.stream.heartbeat.multiple.MultipleHeartbeatActionsResponse;
import by.a1.common.cleanarchitecture.data.model.content.stream.heartbeat.multiple.MultipleHeartbeatResponse;
import by.a1.common.cleanarchitecture.domain.model.content.stream.analytics.PlayerAnalyticsAdditionalParams;
import by.a1.common.cleanarchitecture.domain.model.content.stream.analytics.PlayerAnalyticsInfoItem;
import by.a1.common.cleanarchitecture.domain.model.content.stream.drm.DrmItem;
import by.a1.common.cleanarchitecture.domain.model.content.stream.drm.DrmType;
import by.a1.common.cleanarchitecture.domain.model.content.stream.general.StreamItem;
import by.a1.common.cleanarchitecture.domain.model.content.stream.general.StreamPlayerItem;
import by.a1.common.cleanarchitecture.domain.model.content.stream.general.StreamPlayerType;
import by.a1.common.cleanarchitecture.domain.model.content.stream.general.StreamProtocol;
import by.a1.common.cleanarchitecture.domain.model.content.stream.heartbeat.HeartbeatInfoItem;
import by.a1.common.cleanarchitecture.domain.model.content.stream.heartbeat.multiple.MultipleHeartbeatActions;
import by.a1.common.cleanarchitecture.domain.model.content.stream.heartbeat.multiple.MultipleHeartbeatInfoItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import toothpick.InjectConstructor;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import java.util.Collections;
import unnamed.IndexedKeySelector;
import unnamed.KeySelector;
import unnamed.StreamEnumKeySelector;

@InjectConstructor
public final class StreamItemMapper {

    /**
     * Five collaborating mappers, each set once from the constructor in the order
     * StreamItemMapper__Factory resolves them from the scope.
     */
    public final HeartbeatInfoItemMapper heartbeatInfoItemMapper;
    public final MultipleHeartbeatInfoItemMapper multipleHeartbeatInfoItemMapper;
    public final DrmItemMapper drmItemMapper;
    public final StreamPlayerItemMapper streamPlayerItemMapper;
    public final PlayerAnalyticsMapper playerAnalyticsMapper;

    public StreamItemMapper(
        HeartbeatInfoItemMapper heartbeatInfoItemMapper,
        MultipleHeartbeatInfoItemMapper multipleHeartbeatInfoItemMapper,
        DrmItemMapper drmItemMapper,
        StreamPlayerItemMapper streamPlayerItemMapper,
        PlayerAnalyticsMapper playerAnalyticsMapper
    ) {
        // Each dependency is passed with its own parameter name to checkNotNull before any field
        // is assigned.
        Intrinsics.checkNotNullParameter(heartbeatInfoItemMapper, "heartbeatInfoItemMapper");
        Intrinsics.checkNotNullParameter(multipleHeartbeatInfoItemMapper, "multipleHeartbeatInfoItemMapper");
        Intrinsics.checkNotNullParameter(drmItemMapper, "drmItemMapper");
        Intrinsics.checkNotNullParameter(streamPlayerItemMapper, "streamPlayerItemMapper");
        Intrinsics.checkNotNullParameter(playerAnalyticsMapper, "playerAnalyticsMapper");

        this.heartbeatInfoItemMapper = heartbeatInfoItemMapper;
        this.multipleHeartbeatInfoItemMapper = multipleHeartbeatInfoItemMapper;
        this.drmItemMapper = drmItemMapper;
        this.streamPlayerItemMapper = streamPlayerItemMapper;
        this.playerAnalyticsMapper = playerAnalyticsMapper;
    }

    /**
     * Accepts null. With from null, every string becomes empty, protocol UNDEFINED, DRM type
     * UNKNOWN and player type UNDEFINED. All intervals and the offset become 0, the
     * multiple-heartbeat list is Collections.emptyList() and appVersion is -1. A single null nested
     * object gets the same treatment for its own fields only.
     */
    public final StreamItem toStreamItem(StreamResponse from) {
        String streamUrl;
        String protocol;

        // URL and protocol are normalized to non-null before the lookup below, so the selector
        // comparison never receives null.
        streamUrl = from != null ? from.getUrl() : null;
        if (streamUrl == null) {
            streamUrl = "";
        }
        protocol = from != null ? from.getProtocol() : null;
        if (protocol == null) {
            protocol = "";
        }

        // first constant whose key equals the given value, else the default
        KeySelector[] protocolSelectors = {new StreamEnumKeySelector(1)};
        // Starts at UNDEFINED and is replaced only on a match; the break keeps the first matching
        // constant in declaration order if two constants share a key.
        StreamProtocol streamProtocol = StreamProtocol.UNDEFINED;
        for (StreamProtocol candidate : StreamProtocol.values()) {
            if (Intrinsics.areEqual(protocolSelectors[0].invoke(candidate), protocol)) {
                streamProtocol = candidate;
                break;
            }
        }

        Integer latestVideoOffsetSec = from != null ? from.getLatestVideoOffsetSec() : null;
        // Seconds to milliseconds: an offset of 30 becomes 30000, and a missing one becomes 0. An
        // int-range value times 1000 always fits in a long.
        long latestVideoOffset = TimeUnit.SECONDS.toMillis(latestVideoOffsetSec != null ? latestVideoOffsetSec.intValue() : 0L);

        HeartbeatResponse heartbeat;

        heartbeat = from != null ? from.getHeartbeat() : null;

        String heartbeatUrl = heartbeat != null ? heartbeat.getUrl() : null;
        if (heartbeatUrl == null) {
            heartbeatUrl = "";
        }
        Integer heartbeatIntervalSec = heartbeat != null ? heartbeat.getIntervalSec() : null;
        // Same conversion, so 15 s becomes 15000 ms. Without a heartbeat object the interval is 0
        // and the URL empty, but a HeartbeatInfoItem is still always built.
        long heartbeatInterval = TimeUnit.SECONDS.toMillis(heartbeatIntervalSec != null ? heartbeatIntervalSec.intValue() : 0L);

        HeartbeatInfoItem heartbeatInfoItem = new HeartbeatInfoItem(
            heartbeatInterval,
            heartbeatUrl);

        Iterable<MultipleHeartbeatResponse> multipleHeartbeats;

        multipleHeartbeats = from != null ? from.getMultipleHeartbeats() : null;

        List<MultipleHeartbeatInfoItem> multipleHeartbeatInfoItemList;
        if (multipleHeartbeats != null) {
            // The initial capacity comes from CollectionSizes.sizeOrDefault with 10 as the
            // fallback argument; it affects allocation only, not the contents.
            multipleHeartbeatInfoItemList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(multipleHeartbeats, 10));
            for (MultipleHeartbeatResponse multipleHeartbeatResponse : multipleHeartbeats) {
                String name;
                long interval;
                MultipleHeartbeatActionsResponse actions;
                MultipleHeartbeatActions heartbeatActions;

                // Null elements are not skipped. Each one still adds an entry with an empty name,
                // interval 0 and all-empty actions, so the output keeps the input's size and
                // order.
                name = multipleHeartbeatResponse != null ? multipleHeartbeatResponse.getName() : null;
                if (name == null) {
                    name = "";
                }

                Long intervalSec = multipleHeartbeatResponse != null ? multipleHeartbeatResponse.getIntervalSec() : null;
                // Here intervalSec is a Long, so 60 gives 60000 ms. TimeUnit.toMillis saturates at
                // Long.MAX_VALUE or Long.MIN_VALUE instead of wrapping around on very large
                // values.
                interval = TimeUnit.SECONDS.toMillis(intervalSec != null ? intervalSec.longValue() : 0L);
                actions = multipleHeartbeatResponse != null ? multipleHeartbeatResponse.getActions() : null;

                String onStartUrl = actions != null ? actions.getOnStartUrl() : null;
                String onHeartbeatUrl = actions != null ? actions.getOnHeartbeatUrl() : null;
                String onPauseUrl = actions != null ? actions.getOnPauseUrl() : null;
                String onResumeUrl = actions != null ? actions.getOnResumeUrl() : null;
                String onRewindUrl = actions != null ? actions.getOnRewindUrl() : null;
                String onStopUrl = actions != null ? actions.getOnStopUrl() : null;
                // Arguments are positional: start, heartbeat, pause, resume, rewind, stop. All are
                // strings, so reordering them would silently swap URLs.
                heartbeatActions = new MultipleHeartbeatActions(
                    onStartUrl == null ? "" : onStartUrl,
                    onHeartbeatUrl == null ? "" : onHeartbeatUrl,
                    onPauseUrl == null ? "" : onPauseUrl,
                    onResumeUrl == null ? "" : onResumeUrl,
                    onRewindUrl == null ? "" : onRewindUrl,
                    onStopUrl == null ? "" : onStopUrl);

                multipleHeartbeatInfoItemList.add(new MultipleHeartbeatInfoItem(
                    name,
                    interval,
                    heartbeatActions));
            }
        } else {
            // A null list yields the single Collections.emptyList() rather than a fresh ArrayList; that
            // one object is returned for every such input.
            multipleHeartbeatInfoItemList = (List) Collections.emptyList();
        }

        DrmResponse drm;
        drm = from != null ? from.getDrm() : null;

        String licenseServer;
        String drmTypeKey;

        licenseServer = drm != null ? drm.getLicenseServer() : null;
        if (licenseServer == null) {
            licenseServer = "";
        }

        drmTypeKey = drm != null ? drm.getType() : null;
        if (drmTypeKey == null) {
            drmTypeKey = "";
        }

        // The DRM type lookup uses an IndexedKeySelector instead of a StreamEnumKeySelector. It
        // keeps the first match and falls back to UNKNOWN rather than UNDEFINED.
        KeySelector[] drmTypeSelectors = {new IndexedKeySelector(19)};
        DrmType drmType = DrmType.UNKNOWN;
        for (DrmType candidate : DrmType.values()) {
            if (Intrinsics.areEqual(drmTypeSelectors[0].invoke(candidate), drmTypeKey)) {
                drmType = candidate;
                break;
            }
        }

        // A DrmItem is always built, even when the response has no DRM block; it then carries an
        // empty license server.
        DrmItem drmItem = new DrmItem(
            licenseServer,
            drmType);

        StreamPlayerResponse player;
        player = from != null ? from.getPlayer() : null;

        String playerTypeKey;
        String safeSession;
        String safeKey;
        String safeK1;
        String safeK2;
        String safeContentId;
        String safeVodType;

        playerTypeKey = player != null ? player.getType() : null;
        if (playerTypeKey == null) {
            playerTypeKey = "";
        }

        // Same first-match search over StreamPlayerType with fallback UNDEFINED; a missing type
        // string is normalized to empty before the comparison.
        KeySelector[] playerTypeSelectors = {new StreamEnumKeySelector(2)};
        StreamPlayerType playerType = StreamPlayerType.UNDEFINED;
        for (StreamPlayerType candidate : StreamPlayerType.values()) {
            if (Intrinsics.areEqual(playerTypeSelectors[0].invoke(candidate), playerTypeKey)) {
                playerType = candidate;
                break;
            }
        }

        // Each of the six player strings falls back independently, so a player with only a session
        // set still gets empty key, k1, k2, content id and VOD type.
        safeSession = player != null ? player.getSession() : null;
        if (safeSession == null) {
            safeSession = "";
        }

        safeKey = player != null ? player.getKey() : null;
        if (safeKey == null) {
            safeKey = "";
        }

        safeK1 = player != null ? player.getK1() : null;
        if (safeK1 == null) {
            safeK1 = "";
        }

        safeK2 = player != null ? player.getK2() : null;
        if (safeK2 == null) {
            safeK2 = "";
        }

        safeContentId = player != null ? player.getContentId() : null;
        if (safeContentId == null) {
            safeContentId = "";
        }

        safeVodType = player != null ? player.getVodType() : null;
        if (safeVodType == null) {
            safeVodType = "";
        }

        // A missing app version is passed to StreamPlayerItem as -1, not 0.
        Integer appVersion = player != null ? player.getAppVersion() : null;

        StreamPlayerItem streamPlayerItem = new StreamPlayerItem(
            playerType,
            safeSession,
            safeKey,
            safeK1,
            safeK2,
            safeContentId,
            safeVodType,
            appVersion != null ? appVersion.intValue() : -1);

        PlayerAnalyticsResponse playerAnalytics;
        playerAnalytics = from != null ? from.getAnalytics() : null;

        String analyticsUrl;

        analyticsUrl = playerAnalytics != null ? playerAnalytics.getUrl() : null;
        if (analyticsUrl == null) {
            analyticsUrl = "";
        }

        Integer analyticsIntervalSec = playerAnalytics != null ? playerAnalytics.getIntervalSec() : null;
        // A missing analytics interval becomes 0. The received value is passed on with no TimeUnit
        // conversion.
        long analyticsInterval = analyticsIntervalSec != null ? analyticsIntervalSec.intValue() : 0L;

        // When params is null, all six additional parameters below become empty strings.
        PlayerAnalyticsAdditionalParamsResponse params = playerAnalytics != null ? playerAnalytics.getParams() : null;

        String userType = params != null ? params.getUserType() : null;
        String userId = params != null ? params.getUserId() : null;
        String applicationId = params != null ? params.getApplicationId() : null;
        String watchSessionId = params != null ? params.getWatchSessionId() : null;
        String resourceType = params != null ? params.getResourceType() : null;
        String resourceUid = params != null ? params.getResourceUid() : null;

        PlayerAnalyticsAdditionalParams additionalParams = new PlayerAnalyticsAdditionalParams(
            userType == null ? "" : userType,
            userId == null ? "" : userId,
            applicationId == null ? "" : applicationId,
            watchSessionId == null ? "" : watchSessionId,
            resourceType == null ? "" : resourceType,
            resourceUid == null ? "" : resourceUid);

        PlayerAnalyticsInfoItem playerAnalyticsInfoItem = new PlayerAnalyticsInfoItem(
            analyticsUrl,
            analyticsInterval,
            additionalParams);

        // StreamItem takes its arguments by position: url, protocol, offset, heartbeat, multiple
        // heartbeats, analytics, player, DRM. Analytics comes before player in this order.
        return new StreamItem(
            streamUrl,
            streamProtocol,
            latestVideoOffset,
            heartbeatInfoItem,
            multipleHeartbeatInfoItemList,
            playerAnalyticsInfoItem,
            streamPlayerItem,
            drmItem);
    }
}
