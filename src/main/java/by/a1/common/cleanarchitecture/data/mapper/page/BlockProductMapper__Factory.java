/*
 * Creates BlockProductMapper objects for Toothpick through the no-argument constructor, without
 * any scope lookups. It is one of the dependencies that BlockItemMapper__Factory resolves. Every
 * flag method returns false, so no scope or singleton handling applies.
 */
package by.a1.common.cleanarchitecture.data.mapper.page;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings({
    "nullness:type.arguments.not.inferred", "nullness:type.invalid.annotations.on.tvar",
    "nullness:argument.type.incompatible", "nullness:unchecked.type.cast.arg",
    "nullness:dereference.of.nullable", "nullness:return.type.incompatible"
})
public final class BlockProductMapper__Factory implements Factory<BlockProductMapper> {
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
  public BlockProductMapper createInstance(final Scope scope) {
    // The scope is ignored because the mapper needs nothing from it.
    return new BlockProductMapper();
  }
}
