/*
 * Builds ObservePageItem objects for the Toothpick injector: createInstance resolves a
 * PagesRepository from the scope it receives and hands it to the constructor. All five annotation
 * flags return false, so the binding is neither singleton, releasable nor scoped, and each call
 * constructs a new object.
 */
package by.a1.common.features.blocks;

import by.a1.common.content.pages.PagesRepository;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings("ALL")
public final class ObservePageItem__Factory implements Factory<ObservePageItem> {
  @SuppressWarnings("unchecked")
  @Override
  public ObservePageItem createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    PagesRepository pagesRepository = targetScope.getInstance(PagesRepository.class);
    return new ObservePageItem(pagesRepository);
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
