/*
 * Creates GetStreamForPlayableContent by fetching a StreamRepository and a DownloadsManager from
 * the requesting Toothpick scope and passing both to the constructor. With every annotation flag
 * false, nothing is kept here, and each createInstance call returns a new instance.
 */
package com.talnemex.common.content.stream.cases;

import com.talnemex.common.content.stream.StreamRepository;
import com.talnemex.common.features.downloads.DownloadsManager;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Registry to create instances of {@link com.talnemex.common.content.stream.cases.GetStreamForPlayableContent}.
 */
public final class GetStreamForPlayableContent__Factory implements Factory<GetStreamForPlayableContent> {
    /**
     * No other scope is substituted, so the stream repository and the downloads manager resolve
     * from the caller's scope.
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
    public com.talnemex.common.content.stream.cases.GetStreamForPlayableContent createInstance(Scope scope) {
        scope = getTargetScope(scope);
        final StreamRepository streamRepositoryInstance = scope.getInstance(com.talnemex.common.content.stream.StreamRepository.class);
        final DownloadsManager downloadsManagerInstance = scope.getInstance(com.talnemex.common.features.downloads.DownloadsManager.class);
        // The repository goes first and the downloads manager second, matching the constructor's
        // parameter order.
        final GetStreamForPlayableContent getStreamForPlayableContent = new GetStreamForPlayableContent(
                streamRepositoryInstance,
                downloadsManagerInstance
        );
        return getStreamForPlayableContent;
    }
}
