/*
 * Toothpick factory for PopupActionMapper. The target scope is the scope passed in, every
 * annotation query answers false, and no dependencies are resolved.
 */
package by.a1.common.cleanarchitecture.data.mapper.api.popup;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings("ALL")
public final class PopupActionMapper__Factory implements Factory<by.a1.common.cleanarchitecture.data.mapper.api.popup.PopupActionMapper> {
  @Override
  @SuppressWarnings("unchecked")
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
  @Override
      public by.a1.common.cleanarchitecture.data.mapper.api.popup.PopupActionMapper createInstance(Scope scope) {
    // The constructor takes no arguments, so the scope is not consulted and a fresh mapper is
    // returned on each call.
    return new by.a1.common.cleanarchitecture.data.mapper.api.popup.PopupActionMapper();
  }
}
