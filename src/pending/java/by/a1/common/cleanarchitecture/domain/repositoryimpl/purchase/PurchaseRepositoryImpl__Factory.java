/*
 * Builds PurchaseRepositoryImpl for Toothpick. createInstance resolves an ApiProvider and a
 * PurchaseMapper from the given scope and passes each through Intrinsics.checkNotNullParameter before
 * calling the no-argument constructor. The remaining overrides all answer false, so this factory
 * declares no scope, singleton or releasable behaviour for the instance.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.purchase;

import by.a1.common.cleanarchitecture.data.mapper.purchase.PurchaseMapper;
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider;

import toothpick.Factory;
import toothpick.Scope;

import kotlin.jvm.internal.Intrinsics;

public final class PurchaseRepositoryImpl__Factory implements Factory<PurchaseRepositoryImpl> {
  @Override
  public PurchaseRepositoryImpl createInstance(Scope scope) {
    // The target scope is the caller's scope unchanged, so both lookups resolve wherever the
    // repository is requested.
    Scope targetScope = getTargetScope(scope);
    ApiProvider apiProvider2 = targetScope.getInstance(ApiProvider.class);
    PurchaseMapper purchaseMapper2 = targetScope.getInstance(PurchaseMapper.class);
    // Dependencies are only checked; the repository itself takes no arguments
    Intrinsics.checkNotNullParameter(apiProvider2, "apiProvider");
    Intrinsics.checkNotNullParameter(purchaseMapper2, "purchaseMapper");
    // Each call returns a new repository.
    return new PurchaseRepositoryImpl();
  }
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
}
