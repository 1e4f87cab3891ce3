/*
 * Toothpick factory that builds StreamItemMapper by resolving its five mapper dependencies from
 * the scope it is given. It passes them to the constructor in declaration order. It reports no
 * scope, singleton or releasable annotation, and its target scope is the scope passed in.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.stream.general;

import by.a1.common.cleanarchitecture.data.mapper.content.stream.analytics.PlayerAnalyticsMapper;
import by.a1.common.cleanarchitecture.data.mapper.content.stream.drm.DrmItemMapper;
import by.a1.common.cleanarchitecture.data.mapper.content.stream.heartbeat.HeartbeatInfoItemMapper;
import by.a1.common.cleanarchitecture.data.mapper.content.stream.heartbeat.multiple.MultipleHeartbeatInfoItemMapper;

import toothpick.Factory;
import toothpick.Scope;

public final class StreamItemMapper__Factory implements Factory<StreamItemMapper> {
    @Override
    public StreamItemMapper createInstance(Scope toothpickScope) {
        Scope scope = getTargetScope(toothpickScope);
        // Argument order must match the StreamItemMapper constructor; each getInstance call
        // resolves one dependency from the same target scope.
        return new StreamItemMapper(
            scope.getInstance(HeartbeatInfoItemMapper.class),
            scope.getInstance(MultipleHeartbeatInfoItemMapper.class),
            scope.getInstance(DrmItemMapper.class),
            scope.getInstance(StreamPlayerItemMapper.class),
            scope.getInstance(PlayerAnalyticsMapper.class)
        );
    }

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
}
