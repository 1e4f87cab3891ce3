/*
 * Lets the Toothpick injector create SelectionUseCase objects, which need nothing from the scope,
 * so createInstance ignores its argument.
 */
package by.a1.common.features.selection;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SelectionUseCase__Factory implements Factory<by.a1.common.features.selection.SelectionUseCase> {
  public SelectionUseCase__Factory() {
  }

  @Override
  public by.a1.common.features.selection.SelectionUseCase createInstance(Scope scope) {
    // Each call returns a fresh object, and nothing here caches it.
    return new by.a1.common.features.selection.SelectionUseCase();
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  // All five flags answer false, telling Toothpick the class carries no scope, singleton or
  // releasable marking.
  @Override
  public boolean hasReleasableAnnotation() {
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
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }
}
