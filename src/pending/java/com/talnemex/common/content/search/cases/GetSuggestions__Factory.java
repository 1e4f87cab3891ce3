/*
 * Builds a GetSuggestions for Toothpick by resolving a SearchRepository from the requesting scope
 * and handing it to the constructor. With every annotation flag false, nothing is cached or
 * scope-bound, so each call creates a new object.
 */
package com.talnemex.common.content.search.cases;

import toothpick.Factory;
import toothpick.Scope;

public final class GetSuggestions__Factory implements Factory<GetSuggestions> {
  @Override
  @SuppressWarnings("unchecked")
  public GetSuggestions createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // SearchRepository__Factory in turn resolves a SearchApiInterface from this same scope.
    com.talnemex.common.content.search.SearchRepository searchRepository0 = (com.talnemex.common.content.search.SearchRepository) targetScope.getInstance(com.talnemex.common.content.search.SearchRepository.class);
    return new GetSuggestions(searchRepository0);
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
  public boolean hasProvidesSingletonAnnotation() {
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
}
