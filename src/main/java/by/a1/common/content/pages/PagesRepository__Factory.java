package by.a1.common.content.pages;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Builds PagesRepository for Toothpick around a PagesApiInterface taken from the requesting scope.
 * All annotation flags return false, so the repository is not bound to any scope and no single
 * instance is shared.
 */
public final class PagesRepository__Factory implements Factory<PagesRepository> {
  @Override
  public PagesRepository createInstance(Scope scope) {
    // Dependencies are resolved from the caller's own scope chain, since getTargetScope returns
    // its argument unchanged.
    Scope targetScope = getTargetScope(scope);
    PagesApiInterface pagesApiInterface = targetScope.getInstance(PagesApiInterface.class);
    return new PagesRepository(pagesApiInterface);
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
  public boolean hasProvidesReleasableAnnotation() {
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
  public boolean hasScopeAnnotation() {
    return false;
  }
}
