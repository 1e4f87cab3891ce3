/*
 * Toothpick factory that resolves Resources from the requesting scope and passes it to
 * AccountItemMapper's constructor. None of the scope or singleton flags are set, so each request
 * builds a new mapper from the current Resources binding.
 */
package by.a1.common.cleanarchitecture.data.mapper.user.account;

import android.content.res.Resources;

import toothpick.Factory;
import toothpick.Scope;

public final class AccountItemMapper__Factory implements Factory<AccountItemMapper> {
  @Override
  public AccountItemMapper createInstance(Scope scope) {
    Resources resources = getTargetScope(scope).getInstance(Resources.class);
    return new AccountItemMapper(resources);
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
