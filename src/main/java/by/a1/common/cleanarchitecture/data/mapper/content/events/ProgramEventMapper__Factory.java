/*
 * Toothpick uses this factory to build ProgramEventMapper. It obtains a RawEventMapper and a
 * ProgramEventInfoMapper from the target scope and passes them to the constructor in that order.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.events;

import toothpick.Factory;
import toothpick.Scope;

public final class ProgramEventMapper__Factory implements Factory<ProgramEventMapper> {
    @Override
    public ProgramEventMapper createInstance(Scope scope) {
        // Both lookups share one target scope, resolved once at the start.
        Scope targetScope = getTargetScope(scope);
        return new ProgramEventMapper(
                targetScope.getInstance(RawEventMapper.class),
                targetScope.getInstance(ProgramEventInfoMapper.class)
        );
    }

    @Override
    public Scope getTargetScope(Scope scope) {
        // The target scope is the requesting scope, so the two mappers come from wherever
        // ProgramEventMapper is requested.
        return scope;
    }

    /**
     * With every flag false, Toothpick applies no scope, singleton or releasable handling to this
     * binding.
     */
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
