/*
 * Creates AuthRepository instances for the Toothpick dependency-injection library. createInstance
 * looks up the API interface, the config and user repositories and Resources in the scope it is
 * given, and passes them to the constructor. getTargetScope returns that same scope, and each
 * annotation flag returns false.
 */
package com.talnemex.common.api.auth;

import android.content.res.Resources;

import com.talnemex.common.configs.ConfigRepository;
import com.talnemex.common.users.UserRepository;

import toothpick.Factory;
import toothpick.Scope;

public final class AuthRepository__Factory implements Factory<AuthRepository> {
  @Override
  public AuthRepository createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    AuthApiInterface authApiInterface = targetScope.getInstance(AuthApiInterface.class);
    ConfigRepository configRepository = targetScope.getInstance(ConfigRepository.class);
    UserRepository userRepository = targetScope.getInstance(UserRepository.class);
    Resources resources = targetScope.getInstance(Resources.class);
    return new AuthRepository(authApiInterface, configRepository, userRepository, resources);
  }

  @Override
  public Scope getTargetScope(Scope currentScope) {
    return currentScope;
  }

  /**
   * These flags tell Toothpick that the factory declares no releasable, singleton or scope
   * annotation of its own.
   */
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
