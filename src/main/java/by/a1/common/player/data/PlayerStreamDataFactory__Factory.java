/*
 * Builds PlayerStreamDataFactory for Toothpick by fetching a Context from the scope and handing it
 * to the constructor. No annotation flag is set, so the object is not cached or tied to a scope.
 */
package by.a1.common.player.data;

import android.content.Context;

import toothpick.Factory;
import toothpick.Scope;

public final class PlayerStreamDataFactory__Factory implements Factory<PlayerStreamDataFactory> {
  @Override
  public PlayerStreamDataFactory createInstance(Scope scope) {
    // getTargetScope returns the scope it is given, so the Context is resolved from the caller's
    // scope or a parent of it.
    Scope targetScope = getTargetScope(scope);
    Context param0 = targetScope.getInstance(Context.class);
    return new PlayerStreamDataFactory(param0);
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
