/*
 * Toothpick factory that builds a SmartLockHelper from the Context it finds in the scope it
 * receives. It resolves in that same scope and reports no releasable, singleton or scope
 * annotations.
 */
package com.talnemex.common.api.auth;

import android.content.Context;

import toothpick.Factory;
import toothpick.Scope;

public final class SmartLockHelper__Factory implements Factory<SmartLockHelper> {
  @Override
  public SmartLockHelper createInstance(Scope scope) {
    Context context = getTargetScope(scope).getInstance(Context.class);
    return new SmartLockHelper(context);
  }

  @Override
  public Scope getTargetScope(Scope currentScope) {
    return currentScope;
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

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }
}
