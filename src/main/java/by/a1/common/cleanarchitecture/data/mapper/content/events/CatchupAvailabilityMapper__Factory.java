/*
 * Toothpick uses this factory to build CatchupAvailabilityMapper. createInstance asks the target
 * scope for a PeriodMapper and passes it to the constructor.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.events;

import by.a1.common.cleanarchitecture.data.mapper.period.PeriodMapper;

import toothpick.Factory;
import toothpick.Scope;

public final class CatchupAvailabilityMapper__Factory implements Factory<CatchupAvailabilityMapper> {
    @Override
    public CatchupAvailabilityMapper createInstance(Scope scope) {
        return new CatchupAvailabilityMapper(
                getTargetScope(scope).getInstance(PeriodMapper.class));
    }

    @Override
    public Scope getTargetScope(Scope scope) {
        // Returning the given scope means the PeriodMapper is resolved in the same scope that
        // requested the mapper.
        return scope;
    }

    /**
     * All annotation flags are false, so Toothpick treats this binding as unscoped and does not
     * cache the created mapper as a singleton.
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
