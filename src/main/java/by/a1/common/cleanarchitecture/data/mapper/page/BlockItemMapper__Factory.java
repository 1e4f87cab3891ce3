/*
 * Builds BlockItemMapper objects for Toothpick. createInstance resolves three mappers from the
 * requesting scope, a BlockProductMapper, a BlockCardCollectionsMapper and a
 * CallToActionBannerMapper, and passes them to the constructor in that order.
 * BlockProductMapper__Factory creates the first of these with no dependencies. The flag methods
 * all report false, so nothing here is scoped or kept as a singleton.
 */
package by.a1.common.cleanarchitecture.data.mapper.page;

import by.a1.common.cleanarchitecture.data.mapper.banners.CallToActionBannerMapper;
import by.a1.common.cleanarchitecture.data.mapper.cardcollections.BlockCardCollectionsMapper;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings({
    "nullness:type.arguments.not.inferred", "nullness:type.invalid.annotations.on.tvar",
    "nullness:argument.type.incompatible", "nullness:unchecked.type.cast.arg",
    "nullness:dereference.of.nullable", "nullness:return.type.incompatible"
})
public final class BlockItemMapper__Factory implements Factory<BlockItemMapper> {
  @Override
  public Scope getTargetScope(final Scope scope) {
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
    // Returning false means Toothpick does not hold on to one shared BlockItemMapper for the
    // scope.
    return false;
  }

  @Override
  public BlockItemMapper createInstance(final Scope scope) {
    // All three lookups use the scope returned here, which is the caller's own scope.
    final Scope targetScope = getTargetScope(scope);
    final BlockProductMapper blockProductMapper = targetScope.getInstance(BlockProductMapper.class);
    final BlockCardCollectionsMapper blockCardCollectionsMapper = targetScope.getInstance(BlockCardCollectionsMapper.class);
    final CallToActionBannerMapper callToActionBannerMapper = targetScope.getInstance(CallToActionBannerMapper.class);
    return new BlockItemMapper(blockProductMapper, blockCardCollectionsMapper, callToActionBannerMapper);
  }
}
