/*
 * Builds an AuthRepository for Toothpick by pulling its four collaborators from the scope it is
 * given and passing them to the constructor. The flag methods all return false, so no scope,
 * singleton or releasable handling is declared for the result.
 */
package by.a1.common.api.auth;

import android.content.res.Resources;

import by.a1.common.configs.ConfigRepository;
import by.a1.common.users.UserRepository;

import toothpick.Factory;
import toothpick.Scope;

public final class AuthRepository__Factory implements Factory<AuthRepository> {
  @Override
  public AuthRepository createInstance(Scope scope) {
    // getTargetScope hands back the same scope, so every dependency below is looked up in the
    // scope the request came from.
    Scope targetScope = getTargetScope(scope);
    AuthApiInterface api = targetScope.getInstance(AuthApiInterface.class);
    ConfigRepository configRepository = targetScope.getInstance(ConfigRepository.class);
    UserRepository userRepository = targetScope.getInstance(UserRepository.class);
    Resources resources = targetScope.getInstance(Resources.class);
    return new AuthRepository(api, configRepository, userRepository, resources);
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

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
