/*
 * Toothpick factory that creates a new SmartLockHelper on each createInstance call, giving it the
 * Context found in the scope it receives. getTargetScope passes that scope through unchanged, and
 * every annotation query answers false, so no scoping, singleton or releasable marking applies.
 */
package by.a1.common.api.auth;

import android.content.Context;

import toothpick.Factory;
import toothpick.Scope;

public final class SmartLockHelper__Factory implements Factory<SmartLockHelper> {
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
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public SmartLockHelper createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    Context context = targetScope.getInstance(Context.class);
    return new SmartLockHelper(context);
  }
}
