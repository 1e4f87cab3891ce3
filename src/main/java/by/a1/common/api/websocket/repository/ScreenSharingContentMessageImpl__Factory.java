/*
 * Supplies Toothpick with a ScreenSharingContentMessageImpl built through its no-argument
 * constructor, so the scope passed to createInstance is never consulted. Every annotation flag is
 * false, so nothing here asks Toothpick to cache or release the instance.
 */
package by.a1.common.api.websocket.repository;

import toothpick.Factory;
import toothpick.Scope;

public final class ScreenSharingContentMessageImpl__Factory implements Factory<ScreenSharingContentMessageImpl> {
  @Override
  public ScreenSharingContentMessageImpl createInstance(Scope scope) {
    return new ScreenSharingContentMessageImpl();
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
