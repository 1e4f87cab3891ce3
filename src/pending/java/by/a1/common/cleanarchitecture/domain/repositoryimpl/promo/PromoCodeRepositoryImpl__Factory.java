/*
 * Toothpick factory that builds a PromoCodeRepositoryImpl from the scope it is asked with. The
 * target scope is the caller's scope and every annotation flag reports false, so no instance is
 * kept or shared and each request constructs a new repository.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.promo;

import by.a1.common.cleanarchitecture.data.mapper.promocode.promocode.PromoCodeMapper;
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider;

import toothpick.Factory;
import toothpick.Scope;

public final class PromoCodeRepositoryImpl__Factory implements Factory<PromoCodeRepositoryImpl> {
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
    public PromoCodeRepositoryImpl createInstance(Scope scope) {
        // ApiProvider is resolved before PromoCodeMapper, matching the constructor's parameter
        // order.
        Scope targetScope = getTargetScope(scope);
        return new PromoCodeRepositoryImpl(targetScope.getInstance(ApiProvider.class), targetScope.getInstance(PromoCodeMapper.class));
    }
}
