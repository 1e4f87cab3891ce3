/*
 * Toothpick factory that builds a ChromecastCreator with its no-argument constructor, making a new
 * one on every createInstance call. getTargetScope returns the scope it is given, and every
 * annotation flag is false, so the instance is neither kept as a singleton nor tied to a scope.
 */
package by.a1.smartphone.features.chromecast;

import toothpick.Factory;
import toothpick.Scope;

public final class ChromecastCreator__Factory implements Factory<ChromecastCreator> {

  @Override
  public ChromecastCreator createInstance(Scope scope) {
    ChromecastCreator chromecastCreator = new ChromecastCreator();
    return chromecastCreator;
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
}
