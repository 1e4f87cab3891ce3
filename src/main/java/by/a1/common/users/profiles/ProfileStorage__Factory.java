/*
 * Builds ProfileStorage for Toothpick with the AppPreferences found in the given scope as its
 * single constructor argument. Every annotation query answers false, so the object is unscoped and
 * not kept as a singleton.
 */
package by.a1.common.users.profiles;

import by.a1.datastore.repository.AppPreferences;

import toothpick.Factory;
import toothpick.Scope;

public final class ProfileStorage__Factory implements Factory<ProfileStorage> {
  @Override
  public ProfileStorage createInstance(Scope scope) {
    // getTargetScope returns its argument unchanged, so the lookup happens in the caller's scope.
    Scope targetScope = getTargetScope(scope);
    AppPreferences param0 = targetScope.getInstance(AppPreferences.class);
    return new ProfileStorage(param0);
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
