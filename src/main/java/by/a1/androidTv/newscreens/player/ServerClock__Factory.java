package by.a1.androidTv.newscreens.player;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Toothpick factory that builds ServerClock with no dependencies.
 */
public final class ServerClock__Factory implements Factory<ServerClock> {
  @Override
  public ServerClock createInstance(Scope scope) {
    return new ServerClock();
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
