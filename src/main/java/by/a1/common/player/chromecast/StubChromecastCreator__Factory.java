/*
 * Lets Toothpick build StubChromecastCreator with its no-argument constructor, so the scope passed
 * in is never read. All the annotation queries answer false, which leaves the object unscoped and
 * not kept as a singleton.
 */
package by.a1.common.player.chromecast;

import toothpick.Factory;
import toothpick.Scope;

public final class StubChromecastCreator__Factory implements Factory<StubChromecastCreator> {
  @Override
  public StubChromecastCreator createInstance(Scope scope) {
    return new StubChromecastCreator();
  }

  @Override
  public boolean hasReleasableAnnotation() {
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
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
