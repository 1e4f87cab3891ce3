/*
 * Creates AccountPinCodeValidityMapper without looking anything up in the scope. The target scope
 * is the one passed in and every annotation flag is false, so Toothpick makes a new instance for
 * each injection.
 */
package by.a1.common.cleanarchitecture.data.mapper.user.account;

import toothpick.Factory;
import toothpick.Scope;

public final class AccountPinCodeValidityMapper__Factory implements Factory<AccountPinCodeValidityMapper> {
  @Override
  public AccountPinCodeValidityMapper createInstance(Scope scope) {
    return new AccountPinCodeValidityMapper();
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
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
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
