/*
 * Toothpick factory that builds a fresh PasswordResetWithoutConfirmationStatusMapper on every
 * createInstance call and resolves nothing from the scope. All five annotation queries return
 * false, so the instance is neither scoped, singleton nor releasable, and getTargetScope simply
 * returns the scope it was given, which createInstance then ignores.
 */
package by.a1.common.cleanarchitecture.data.mapper.auth.password;

import toothpick.Factory;
import toothpick.Scope;

public final class PasswordResetWithoutConfirmationStatusMapper__Factory implements Factory<PasswordResetWithoutConfirmationStatusMapper> {
  @Override
  public boolean hasReleasableAnnotation() {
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
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public PasswordResetWithoutConfirmationStatusMapper createInstance(Scope scope) {
    return new PasswordResetWithoutConfirmationStatusMapper();
  }
}
