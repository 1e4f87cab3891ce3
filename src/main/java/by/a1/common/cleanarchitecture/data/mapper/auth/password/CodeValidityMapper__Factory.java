/*
 * Toothpick factory that builds a new CodeValidityMapper on every createInstance call and needs
 * nothing from the scope. Every annotation query returns false, so the class is reported as
 * unscoped, not a singleton and not releasable, and getTargetScope hands back the given scope
 * unchanged.
 */
package by.a1.common.cleanarchitecture.data.mapper.auth.password;

import toothpick.Factory;
import toothpick.Scope;

public final class CodeValidityMapper__Factory implements Factory<CodeValidityMapper> {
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
  public CodeValidityMapper createInstance(Scope scope) {
    return new CodeValidityMapper();
  }
}
