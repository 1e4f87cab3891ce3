/*
 * Supplies PageMapper objects to Toothpick. createInstance resolves a BlockItemMapper and an
 * ImageUrlResolver from the requesting scope and passes both to the constructor. When
 * BlockItemMapper__Factory builds that first dependency, it also needs its three block-level
 * mappers from the same scope. All flags are false.
 */
package by.a1.common.cleanarchitecture.data.mapper.page;

import by.a1.common.cleanarchitecture.domain.usecase.image.ImageUrlResolver;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings({
    "nullness:type.arguments.not.inferred", "nullness:type.invalid.annotations.on.tvar",
    "nullness:argument.type.incompatible", "nullness:unchecked.type.cast.arg",
    "nullness:dereference.of.nullable", "nullness:return.type.incompatible"
})
public final class PageMapper__Factory implements Factory<PageMapper> {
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
    return false;
  }

  @Override
  public PageMapper createInstance(final Scope scope) {
    final Scope targetScope = getTargetScope(scope);
    // This is fetched before the resolver, and both come from the caller's scope because
    // getTargetScope returns that scope unchanged.
    final BlockItemMapper blockItemMapper = targetScope.getInstance(BlockItemMapper.class);
    final ImageUrlResolver imageUrlResolver = targetScope.getInstance(ImageUrlResolver.class);
    return new PageMapper(blockItemMapper, imageUrlResolver);
  }
}
