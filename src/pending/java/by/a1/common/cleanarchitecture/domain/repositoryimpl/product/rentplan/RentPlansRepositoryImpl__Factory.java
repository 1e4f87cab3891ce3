/*
 * Toothpick factory that builds a RentPlansRepositoryImpl from the scope it is asked with. The
 * target scope is the caller's scope and no singleton, scope or releasable annotation is reported,
 * so every request produces a separate repository with its own empty rent-plan cache.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.product.rentplan;

import by.a1.common.cleanarchitecture.data.mapper.product.ProductPlanItemMapper;
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider;

import toothpick.Factory;
import toothpick.Scope;

public final class RentPlansRepositoryImpl__Factory implements Factory<RentPlansRepositoryImpl> {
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
    public RentPlansRepositoryImpl createInstance(Scope scope) {
        // The provider and mapper are resolved in constructor order, then passed on to the
        // constructor's null checks.
        Scope targetScope = getTargetScope(scope);
        return new RentPlansRepositoryImpl(targetScope.getInstance(ApiProvider.class), targetScope.getInstance(ProductPlanItemMapper.class));
    }
}
