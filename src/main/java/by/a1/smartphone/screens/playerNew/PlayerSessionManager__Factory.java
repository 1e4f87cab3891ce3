/*
 * Toothpick factory that builds PlayerSessionManager: the class is @Singleton, so it lives in the
 * root scope and one instance serves every caller.
 */
package by.a1.smartphone.screens.playerNew;

import toothpick.Factory;
import toothpick.Scope;

public final class PlayerSessionManager__Factory implements Factory<PlayerSessionManager> {
  @Override
  public PlayerSessionManager createInstance(Scope scope) {
    return new PlayerSessionManager();
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope.getRootScope();
  }

  @Override
  public boolean hasScopeAnnotation() {
    return true;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return true;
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
}
