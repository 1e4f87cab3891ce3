/*
 * Toothpick factory that builds an AccountStorage from the scope it is handed, using
 * AppPreferences and the tx1 instance bound under the name "APP_SCOPE". Every annotation flag
 * returns false and getTargetScope returns its argument, so the factory declares no scoping or
 * caching, and createInstance always constructs a new AccountStorage.
 */
package by.a1.common.cleanarchitecture.domain.usecase.user.account;

import by.a1.datastore.repository.AppPreferences;

import toothpick.Factory;
import toothpick.Scope;

import unnamed.tx1;

public final class AccountStorage__Factory implements Factory<AccountStorage> {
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
  public AccountStorage createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    AppPreferences appPreferences = targetScope.getInstance(AppPreferences.class
    );
    // This is a named lookup, so only a tx1 bound with the name "APP_SCOPE" satisfies it, not an
    // unnamed tx1 binding.
    tx1 appScope = targetScope.getInstance(tx1.class, "APP_SCOPE"
    );
    return new AccountStorage(
  appPreferences
  , appScope
  );
  }
}
