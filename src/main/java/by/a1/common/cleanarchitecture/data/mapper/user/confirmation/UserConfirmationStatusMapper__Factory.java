/*
 * Toothpick factory for UserConfirmationStatusMapper: it targets the scope it is handed and
 * declares no scope, singleton or releasable annotation. It creates the mapper with its
 * no-argument constructor and takes nothing from the scope.
 */
package by.a1.common.cleanarchitecture.data.mapper.user.confirmation;

import toothpick.Factory;
import toothpick.Scope;

public final class UserConfirmationStatusMapper__Factory implements Factory<UserConfirmationStatusMapper> {
  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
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
  public UserConfirmationStatusMapper createInstance(Scope scope) {
    return new UserConfirmationStatusMapper();
  }
}
