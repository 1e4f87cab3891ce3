/*
 * Toothpick factory that builds a PopupMapper after resolving its two constructor dependencies
 * from the caller's scope. All annotation queries answer false, so the factory declares no scope,
 * singleton or releasable binding.
 */
package by.a1.common.cleanarchitecture.data.mapper.api.popup;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings("ALL")
public final class PopupMapper__Factory implements Factory<by.a1.common.cleanarchitecture.data.mapper.api.popup.PopupMapper> {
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
      public by.a1.common.cleanarchitecture.data.mapper.api.popup.PopupMapper createInstance(Scope scope) {
    // Dependencies are fetched in constructor order, ImageMapper first and PopupActionMapper
    // second, both from the unchanged target scope. If either type cannot be resolved there, no
    // mapper is built.
    Scope targetScope = getTargetScope(scope);
    by.a1.common.cleanarchitecture.data.mapper.image.ImageMapper param1 = (by.a1.common.cleanarchitecture.data.mapper.image.ImageMapper)targetScope.getInstance(by.a1.common.cleanarchitecture.data.mapper.image.ImageMapper.class);
    by.a1.common.cleanarchitecture.data.mapper.api.popup.PopupActionMapper param2 = (by.a1.common.cleanarchitecture.data.mapper.api.popup.PopupActionMapper)targetScope.getInstance(by.a1.common.cleanarchitecture.data.mapper.api.popup.PopupActionMapper.class);
        // A new PopupMapper is constructed on every call.
        return new by.a1.common.cleanarchitecture.data.mapper.api.popup.PopupMapper(
        param1,
        param2
    );
  }
}
