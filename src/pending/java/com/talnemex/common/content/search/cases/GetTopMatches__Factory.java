/*
 * Builds a GetTopMatches for Toothpick from a SearchRepository and an
 * ObserveCurrentCardFromMutations, both resolved from the requesting scope in constructor-argument
 * order. Every annotation flag is false, so each createInstance call constructs a new instance
 * with nothing cached.
 */
package com.talnemex.common.content.search.cases;

import toothpick.Factory;
import toothpick.Scope;

public final class GetTopMatches__Factory implements Factory<GetTopMatches> {
  @Override
  @SuppressWarnings("unchecked")
  public GetTopMatches createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    com.talnemex.common.content.search.SearchRepository searchRepository0 = (com.talnemex.common.content.search.SearchRepository) targetScope.getInstance(com.talnemex.common.content.search.SearchRepository.class);
    // Reached only if the SearchRepository lookup above succeeds; an exception there skips this
    // lookup and the constructor.
    com.talnemex.common.content.cards.cases.ObserveCurrentCardFromMutations observeCurrentCardFromMutations1 = (com.talnemex.common.content.cards.cases.ObserveCurrentCardFromMutations) targetScope.getInstance(com.talnemex.common.content.cards.cases.ObserveCurrentCardFromMutations.class);
    // Argument order must match the constructor's parameter order, repository first.
    return new GetTopMatches(searchRepository0, observeCurrentCardFromMutations1);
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
