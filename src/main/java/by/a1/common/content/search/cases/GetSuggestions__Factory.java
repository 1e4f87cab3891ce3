/*
 * Creates a GetSuggestions object for Toothpick from the SearchRepository available in the
 * requesting scope, the same dependency type that GetAllFilters takes.
 */
package by.a1.common.content.search.cases;

import by.a1.common.content.search.SearchRepository;

import toothpick.Factory;
import toothpick.Scope;

public final class GetSuggestions__Factory implements Factory<GetSuggestions> {
  @Override
  public GetSuggestions createInstance(Scope scope) {
    Scope scope1 = getTargetScope(scope);
    SearchRepository searchRepository = scope1.getInstance(SearchRepository.class);
    return new GetSuggestions(searchRepository);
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

  /**
   * With every flag false, the injector treats GetSuggestions as unscoped and does not keep the
   * instance as a singleton.
   */
  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
