/*
 * Toothpick factory that builds ChannelDetailsMapper. It does so by looking up its four
 * collaborators in the scope it is given. Every annotation flag is false, so no instance is
 * cached: each createInstance call returns a new mapper, though its collaborators may be shared by
 * the scope.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.channels;

import by.a1.common.cleanarchitecture.data.mapper.content.base.ContentCertificationRatingMapper;
import by.a1.common.cleanarchitecture.data.mapper.content.events.CatchupAvailabilityMapper;
import by.a1.common.cleanarchitecture.data.mapper.stream.StreamInfoMapper;
import by.a1.common.cleanarchitecture.domain.usecase.image.ImageUrlResolver;

import toothpick.Factory;
import toothpick.Scope;

public final class ChannelDetailsMapper__Factory implements Factory<ChannelDetailsMapper> {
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
    public ChannelDetailsMapper createInstance(Scope scope) {
        Scope targetScope = getTargetScope(scope);
        ImageUrlResolver imageUrlResolver = targetScope.getInstance(ImageUrlResolver.class);
        CatchupAvailabilityMapper catchupAvailabilityMapper = targetScope.getInstance(CatchupAvailabilityMapper.class);
        ContentCertificationRatingMapper contentCertificationRatingMapper = targetScope.getInstance(ContentCertificationRatingMapper.class);
        StreamInfoMapper streamInfoMapper = targetScope.getInstance(StreamInfoMapper.class);
        return new ChannelDetailsMapper(imageUrlResolver, catchupAvailabilityMapper, contentCertificationRatingMapper, streamInfoMapper);
    }
}
