/*
 * Builds a SearchRepository for Toothpick from a SearchApiInterface resolved in the requesting
 * scope. All annotation flags are false, so each createInstance call makes a new repository rather
 * than reusing a cached one.
 */
package com.talnemex.common.content.search;

import toothpick.Factory;
import toothpick.Scope;

public final class SearchRepository__Factory implements Factory<SearchRepository> {
  @Override
  @SuppressWarnings("unchecked")
  public SearchRepository createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    com.talnemex.common.content.search.SearchApiInterface searchApiInterface0 = (com.talnemex.common.content.search.SearchApiInterface) targetScope.getInstance(com.talnemex.common.content.search.SearchApiInterface.class);
    // The factories for GetAllFilters, GetSuggestions and GetTopMatches each ask their scope for a
    // SearchRepository.
    return new SearchRepository(searchApiInterface0);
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
