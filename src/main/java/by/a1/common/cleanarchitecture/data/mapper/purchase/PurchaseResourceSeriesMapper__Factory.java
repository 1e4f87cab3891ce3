/*
 * Toothpick factory for PurchaseResourceSeriesMapper. It resolves an ImageUrlResolver from the
 * caller's scope and passes it through checkNotNullArg before calling the no-argument constructor.
 * With every annotation flag false, each call yields a fresh instance that is not tied to a scope.
 */
package by.a1.common.cleanarchitecture.data.mapper.purchase;

import by.a1.common.cleanarchitecture.domain.usecase.image.ImageUrlResolver;

import toothpick.Factory;
import toothpick.Scope;

import kotlin.jvm.internal.Intrinsics;

public final class PurchaseResourceSeriesMapper__Factory implements Factory<PurchaseResourceSeriesMapper> {
  @Override
  public PurchaseResourceSeriesMapper createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // getTargetScope returns the passed scope unchanged, so the resolver comes from whatever scope
    // the caller used.
    ImageUrlResolver imageUrlResolver = targetScope.getInstance(ImageUrlResolver.class);
    Intrinsics.checkNotNullParameter(imageUrlResolver, "imageUrlResolver");
    return new PurchaseResourceSeriesMapper();
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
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
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }
}
