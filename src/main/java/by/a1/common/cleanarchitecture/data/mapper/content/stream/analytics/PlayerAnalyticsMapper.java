/*
 * Wraps a single PlayerAnalyticsAdditionalParamsMapper that arrives through the constructor and is
 * null-checked before being stored.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.stream.analytics;

import toothpick.InjectConstructor;

import kotlin.jvm.internal.Intrinsics;

@InjectConstructor
public final class PlayerAnalyticsMapper {
    /**
     * Public and final, so callers read it directly and it stays fixed for the mapper's lifetime.
     */
    public final PlayerAnalyticsAdditionalParamsMapper playerAnalyticsAdditionalParamsMapper;

    public PlayerAnalyticsMapper(PlayerAnalyticsAdditionalParamsMapper playerAnalyticsAdditionalParamsMapper) {
        super();
        Intrinsics.checkNotNullParameter(playerAnalyticsAdditionalParamsMapper, "playerAnalyticsAdditionalParamsMapper");
        this.playerAnalyticsAdditionalParamsMapper = playerAnalyticsAdditionalParamsMapper;
    }
}
