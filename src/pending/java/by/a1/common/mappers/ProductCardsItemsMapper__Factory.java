/*
 * Lets the Toothpick injector create ProductCardsItemsMapper objects through the no-argument
 * constructor, without looking anything up in the scope.
 */
package by.a1.common.mappers;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ProductCardsItemsMapper__Factory implements Factory<ProductCardsItemsMapper> {
  public ProductCardsItemsMapper__Factory() {
  }

  @Override
  public ProductCardsItemsMapper createInstance(Scope scope) {
    // Each call builds a new mapper, and nothing here caches it.
    return new ProductCardsItemsMapper();
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  // All five flags are false, so Toothpick keeps no scoped or singleton instance of the mapper.
  @Override
  public boolean hasReleasableAnnotation() {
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
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }
}
