/*
 * Assembles ObserveVodExtraInfo from five collaborators read out of the requesting Toothpick
 * scope: a watch-availability observer, a player controller, a stream repository, a
 * recommended-content block use case and an extra-videos repository. createInstance resolves them
 * one after another and passes them by position to the constructor. All annotation flags are
 * false, so the factory keeps no instance and returns a new object on every call.
 */
package com.talnemex.common.content.vod;

import com.talnemex.common.content.accessability.ObserveWatchAvailabilityState;
import com.talnemex.common.content.extraVideos.ExtraVideosRepository;
import com.talnemex.common.content.movies.GetRecommendedContentBlock;
import com.talnemex.common.content.stream.StreamRepository;
import com.talnemex.common.player.PlayerController;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Registry to create instances of {@link com.talnemex.common.content.vod.ObserveVodExtraInfo}.
 */
public final class ObserveVodExtraInfo__Factory implements Factory<ObserveVodExtraInfo> {
    /**
     * The caller's scope is used for lookup, so all five dependencies must be reachable from the
     * scope that asks for ObserveVodExtraInfo.
     */
    @Override
    public Scope getTargetScope(Scope scope) {
        return scope;
    }

    @Override
    public boolean hasProvidesSingletonAnnotation() {
        return false;
    }

    @Override
    public boolean hasProvidesReleasableAnnotation() {
        return false;
    }

    @Override
    public boolean hasScopeAnnotation() {
        return false;
    }

    @Override
    public boolean hasSingletonAnnotation() {
        return false;
    }

    @Override
    public boolean hasReleasableAnnotation() {
        return false;
    }

    @Override
    public com.talnemex.common.content.vod.ObserveVodExtraInfo createInstance(Scope scope) {
        scope = getTargetScope(scope);
        final ObserveWatchAvailabilityState observeWatchAvailabilityStateInstance = scope.getInstance(com.talnemex.common.content.accessability.ObserveWatchAvailabilityState.class);
        final PlayerController playerControllerInstance = scope.getInstance(com.talnemex.common.player.PlayerController.class);
        final StreamRepository streamRepositoryInstance = scope.getInstance(com.talnemex.common.content.stream.StreamRepository.class);
        final GetRecommendedContentBlock getRecommendedContentBlockInstance = scope.getInstance(com.talnemex.common.content.movies.GetRecommendedContentBlock.class);
        final ExtraVideosRepository extraVideosRepositoryInstance = scope.getInstance(com.talnemex.common.content.extraVideos.ExtraVideosRepository.class);
        // The order must match the constructor exactly, with the PlayerController second, between
        // the availability observer and the stream repository.
        final ObserveVodExtraInfo observeVodExtraInfo = new ObserveVodExtraInfo(
                observeWatchAvailabilityStateInstance,
                playerControllerInstance,
                streamRepositoryInstance,
                getRecommendedContentBlockInstance,
                extraVideosRepositoryInstance
        );
        return observeVodExtraInfo;
    }
}
