/*
 * Lets Toothpick create ChromecastCreator objects, which take no dependencies: createInstance
 * ignores the scope and returns a new object from the no-argument constructor on each call.
 */
package com.talnemex.smartphone.features.chromecast;

import toothpick.Factory;
import toothpick.Scope;

public final class ChromecastCreator__Factory implements Factory<ChromecastCreator> {
  @Override
  @SuppressWarnings("unchecked")
  public ChromecastCreator createInstance(Scope scope) {
    return new ChromecastCreator();
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    // All five flags return false, so no singleton or scope rule applies.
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
