/*
 * Toothpick factory that creates a new NestedProductMapper on each call and resolves its
 * ContentItemWithNameMapper from the given scope. All annotation flags are false, so nothing is
 * cached or bound to a scope.
 */
package by.a1.common.cleanarchitecture.data.mapper.product;

import by.a1.common.cleanarchitecture.data.mapper.content.base.ContentItemWithNameMapper;

import toothpick.Factory;
import toothpick.Scope;

public final class NestedProductMapper__Factory implements Factory<NestedProductMapper> {
  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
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
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public NestedProductMapper createInstance(Scope scope) {
    // getTargetScope returns its argument unchanged, so the dependency lookup happens in the
    // caller's own scope.
    Scope targetScope = getTargetScope(scope);
    ContentItemWithNameMapper contentItemWithNameMapper = targetScope.getInstance(ContentItemWithNameMapper.class);
    NestedProductMapper nestedProductMapper = new NestedProductMapper(contentItemWithNameMapper);
    return nestedProductMapper;
  }
}
