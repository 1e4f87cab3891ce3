/*
 * Lets the Toothpick injector build UndoUseCase objects through the no-argument constructor,
 * without reading anything from the scope.
 */
package by.a1.common.features.undo;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class UndoUseCase__Factory implements Factory<UndoUseCase> {
  public UndoUseCase__Factory() {
  }

  @Override
  public UndoUseCase createInstance(Scope scope) {
    // Each call returns a new object; the flags below are all false, so Toothpick keeps no scoped
    // or singleton copy.
    return new UndoUseCase();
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
