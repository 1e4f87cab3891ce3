/*
 * Toothpick factory for ShortChannelMapper. It resolves the image URL resolver and the catchup
 * mapper from the given scope, and builds a new mapper on every call, because all singleton, scope
 * and releasable flags are false.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.channels;

import by.a1.common.cleanarchitecture.data.mapper.content.events.CatchupAvailabilityMapper;
import by.a1.common.cleanarchitecture.domain.usecase.image.ImageUrlResolver;

import toothpick.Factory;
import toothpick.Scope;

public final class ShortChannelMapper__Factory implements Factory<ShortChannelMapper> {
    @Override
    public Scope getTargetScope(Scope scope) {
        return scope;
    }

    @Override
    public boolean hasProvidesReleasableAnnotation() {
        return false;
    }

    @Override
    public boolean hasProvidesSingletonAnnotation() {
        return false;
    }

    @Override
    public boolean hasReleasableAnnotation() {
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
    public ShortChannelMapper createInstance(Scope scope) {
        Scope targetScope = getTargetScope(scope);
        ImageUrlResolver imageUrlResolver = targetScope.getInstance(ImageUrlResolver.class);
        CatchupAvailabilityMapper catchupAvailabilityMapper = targetScope.getInstance(CatchupAvailabilityMapper.class);
        return new ShortChannelMapper(catchupAvailabilityMapper, imageUrlResolver);
    }
}
