/*
 * Creates a GetAllFilters object for Toothpick, giving it the SearchRepository found in the
 * requesting scope. SearchRepository__Factory shows how that repository is itself assembled.
 */
package by.a1.common.content.search.cases;

import by.a1.common.content.search.SearchRepository;

import toothpick.Factory;
import toothpick.Scope;

public final class GetAllFilters__Factory implements Factory<GetAllFilters> {
  @Override
  public GetAllFilters createInstance(Scope scope) {
    // The target scope is the passed scope unchanged, so no other scope is consulted first.
    Scope scope1 = getTargetScope(scope);
    SearchRepository searchRepository = scope1.getInstance(SearchRepository.class);
    return new GetAllFilters(searchRepository);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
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

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
