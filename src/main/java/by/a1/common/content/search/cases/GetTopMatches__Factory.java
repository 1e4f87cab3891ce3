/*
 * Builds a GetTopMatches for Toothpick by resolving a SearchRepository and an
 * ObserveCurrentCardFromMutations from the caller's scope and passing them to the constructor in
 * that order. No flag marks the type as a singleton or scoped, so each request produces a new
 * GetTopMatches. Its two collaborators follow their own bindings in that scope.
 */
package by.a1.common.content.search.cases;

import by.a1.common.content.cards.cases.ObserveCurrentCardFromMutations;
import by.a1.common.content.search.SearchRepository;

import toothpick.Factory;
import toothpick.Scope;

public final class GetTopMatches__Factory implements Factory<GetTopMatches> {
  @Override
  public GetTopMatches createInstance(Scope scope) {
    // A single scope reference is reused, so both dependencies are resolved against the same
    // scope.
    Scope targetScope = getTargetScope(scope);
    SearchRepository searchRepository = targetScope.getInstance(SearchRepository.class);
    ObserveCurrentCardFromMutations observeCurrentCardFromMutations = targetScope.getInstance(ObserveCurrentCardFromMutations.class);
    return new GetTopMatches(searchRepository, observeCurrentCardFromMutations);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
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
}
