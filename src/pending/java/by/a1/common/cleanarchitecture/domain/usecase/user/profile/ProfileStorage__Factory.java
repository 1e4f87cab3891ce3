/*
 * Toothpick factory that creates a ProfileStorage from the AppPreferences bound in the requesting
 * scope. With every flag false, nothing is cached by the factory, so each createInstance call
 * constructs a new ProfileStorage, and with it a new ProfileLoader and a new profile flow.
 */
package by.a1.common.cleanarchitecture.domain.usecase.user.profile;

import by.a1.datastore.repository.AppPreferences;

import toothpick.Factory;
import toothpick.Scope;

public final class ProfileStorage__Factory implements Factory<ProfileStorage> {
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
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public ProfileStorage createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    AppPreferences appPreferences = targetScope.getInstance(AppPreferences.class
    );
    return new ProfileStorage(
  appPreferences
  );
  }
}
