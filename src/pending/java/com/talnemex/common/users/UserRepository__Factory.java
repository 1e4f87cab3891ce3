/*
 * Builds UserRepository objects for Toothpick by resolving two dependencies from the caller's
 * scope, the user API and Android Resources, and passing them to the constructor in that order.
 * Every flag method returns false, so the repository is declared neither singleton, releasable nor
 * scoped.
 */
package com.talnemex.common.users;

import android.content.res.Resources;

import toothpick.Factory;
import toothpick.Scope;

public final class UserRepository__Factory implements Factory<UserRepository> {
  @Override
  @SuppressWarnings("unchecked")
  public UserRepository createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    UserApiInterface api = targetScope.getInstance(UserApiInterface.class);
    // Both lookups use the same target scope, the one passed in.
    Resources resources = targetScope.getInstance(Resources.class);
    return new UserRepository(api, resources);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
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
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
