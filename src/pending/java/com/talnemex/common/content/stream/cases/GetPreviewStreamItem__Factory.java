/*
 * Supplies GetPreviewStreamItem through Toothpick. createInstance takes four collaborators from
 * the scope, in this order: a channels repository, an access repository, a stream repository and
 * an age-restriction manager. It then hands them to the constructor in the same order. All
 * annotation flags report false, so the factory declares no singleton, releasable or scope
 * behaviour and builds a new object on each call.
 */
package com.talnemex.common.content.stream.cases;

import com.talnemex.common.content.accessability.AccessRepository;
import com.talnemex.common.content.channels.ChannelsRepository;
import com.talnemex.common.content.stream.StreamRepository;
import com.talnemex.common.users.AgeRestrictionManager;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Registry to create instances of {@link com.talnemex.common.content.stream.cases.GetPreviewStreamItem}.
 */
public final class GetPreviewStreamItem__Factory implements Factory<GetPreviewStreamItem> {
    /**
     * The lookup scope is the caller's own, so all four collaborators must be bound where the use
     * case is requested.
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
    public com.talnemex.common.content.stream.cases.GetPreviewStreamItem createInstance(Scope scope) {
        scope = getTargetScope(scope);
        final ChannelsRepository channelsRepositoryInstance = scope.getInstance(com.talnemex.common.content.channels.ChannelsRepository.class);
        final AccessRepository accessRepositoryInstance = scope.getInstance(com.talnemex.common.content.accessability.AccessRepository.class);
        final StreamRepository streamRepositoryInstance = scope.getInstance(com.talnemex.common.content.stream.StreamRepository.class);
        final AgeRestrictionManager ageRestrictionManagerInstance = scope.getInstance(com.talnemex.common.users.AgeRestrictionManager.class);
        // Arguments are passed by position in the constructor's parameter order, so a new
        // constructor dependency needs its own matching getInstance line here.
        final GetPreviewStreamItem getPreviewStreamItem = new GetPreviewStreamItem(
                channelsRepositoryInstance,
                accessRepositoryInstance,
                streamRepositoryInstance,
                ageRestrictionManagerInstance
        );
        return getPreviewStreamItem;
    }
}
