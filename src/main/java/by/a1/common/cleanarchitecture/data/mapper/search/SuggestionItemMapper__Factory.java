/*
 * Toothpick factory that builds a new SuggestionItemMapper on every request, with nothing to
 * resolve. The target scope is the caller's own scope and every annotation query returns false, so
 * instances are neither scoped, singleton nor releasable.
 */
package by.a1.common.cleanarchitecture.data.mapper.search;

import toothpick.Factory;
import toothpick.Scope;

public final class SuggestionItemMapper__Factory implements Factory<SuggestionItemMapper> {
  @Override
  public SuggestionItemMapper createInstance(Scope scope) {
    return new SuggestionItemMapper();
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
