/*
 * Toothpick factory that builds a ProductsRepositoryImpl from the scope it is asked with. The
 * target scope is the caller's own scope and every annotation flag reports false, so each request
 * builds a new repository instead of reusing one.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.product;

import by.a1.common.cleanarchitecture.data.mapper.product.ProductIdMapper;
import by.a1.common.cleanarchitecture.data.mapper.product.PurchasableProductMapper;
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider;

import toothpick.Factory;
import toothpick.Scope;

public final class ProductsRepositoryImpl__Factory implements Factory<ProductsRepositoryImpl> {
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
    public ProductsRepositoryImpl createInstance(Scope scope) {
        // Dependencies are resolved in constructor parameter order, before the constructor's own
        // null checks run.
        Scope targetScope = getTargetScope(scope);
        return new ProductsRepositoryImpl(targetScope.getInstance(ApiProvider.class), targetScope.getInstance(PurchasableProductMapper.class), targetScope.getInstance(ProductIdMapper.class));
    }
}
