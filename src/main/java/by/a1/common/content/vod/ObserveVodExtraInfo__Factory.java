/*
 * Builds ObserveVodExtraInfo for Toothpick from a StreamRepository and an ExtraVideosRepository
 * looked up in the requesting scope. Every annotation flag returns false, so the object is created
 * without scope binding or singleton reuse.
 */
package by.a1.common.content.vod;

import by.a1.common.content.extraVideos.ExtraVideosRepository;
import by.a1.common.content.stream.StreamRepository;

import toothpick.Factory;
import toothpick.Scope;

public final class ObserveVodExtraInfo__Factory implements Factory<ObserveVodExtraInfo> {

    @Override // toothpick.Factory
    public ObserveVodExtraInfo createInstance(Scope scope) {
        Scope targetScope = getTargetScope(scope);
        // Both lookups use the scope that getTargetScope hands back, which is the one passed in.
        // The argument order mirrors the constructor's.
        return new ObserveVodExtraInfo(targetScope.getInstance(StreamRepository.class), targetScope.getInstance(ExtraVideosRepository.class));
    }

    @Override // toothpick.Factory
    public Scope getTargetScope(Scope scope) {
        return scope;
    }

    @Override // toothpick.Factory
    public boolean hasReleasableAnnotation() {
        return false;
    }

    @Override // toothpick.Factory
    public boolean hasScopeAnnotation() {
        return false;
    }

    @Override // toothpick.Factory
    public boolean hasSingletonAnnotation() {
        return false;
    }

    @Override // toothpick.Factory
    public boolean hasProvidesSingletonAnnotation() {
        return false;
    }

    @Override // toothpick.Factory
    public boolean hasProvidesReleasableAnnotation() {
        return false;
    }
}
