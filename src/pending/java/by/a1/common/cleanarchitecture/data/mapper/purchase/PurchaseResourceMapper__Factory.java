/*
 * Toothpick factory for PurchaseResourceMapper. It resolves an ImageUrlResolver, a
 * PurchaseResourceSeriesMapper and a ContentItemWithNameMapper from the caller's scope, passes
 * each through checkNotNullArg, and then calls the no-argument constructor. Resolving
 * PurchaseResourceSeriesMapper also runs that class's own factory, which resolves ImageUrlResolver
 * a second time. Every annotation flag is false, so nothing is cached or released.
 */
package by.a1.common.cleanarchitecture.data.mapper.purchase;

import by.a1.common.cleanarchitecture.data.mapper.content.base.ContentItemWithNameMapper;
import by.a1.common.cleanarchitecture.domain.usecase.image.ImageUrlResolver;

import toothpick.Factory;
import toothpick.Scope;

import kotlin.jvm.internal.Intrinsics;

public final class PurchaseResourceMapper__Factory implements Factory<PurchaseResourceMapper> {
  @Override
  public PurchaseResourceMapper createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    ImageUrlResolver imageUrlResolver = targetScope.getInstance(ImageUrlResolver.class);
    PurchaseResourceSeriesMapper purchaseResourceSeriesMapper = targetScope.getInstance(PurchaseResourceSeriesMapper.class);
    ContentItemWithNameMapper contentItemWithNameMapper = targetScope.getInstance(ContentItemWithNameMapper.class);
    // All three lookups finish before any check runs, so each getInstance call happens even when
    // an earlier result is null.
    Intrinsics.checkNotNullParameter(imageUrlResolver, "imageUrlResolver");
    Intrinsics.checkNotNullParameter(purchaseResourceSeriesMapper, "purchaseResourceSeriesMapper");
    Intrinsics.checkNotNullParameter(contentItemWithNameMapper, "contentItemWithNameMapper");
    return new PurchaseResourceMapper();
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
