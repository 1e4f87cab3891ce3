/*
 * Builds AccountStorage for Toothpick from AppPreferences and a CoroutineScope, both resolved in
 * the scope passed in; the factory carries no singleton or scope annotation.
 */
package by.a1.common.users.profiles;

import by.a1.datastore.repository.AppPreferences;

import kotlinx.coroutines.CoroutineScope;

import toothpick.Factory;
import toothpick.Scope;

public final class AccountStorage__Factory implements Factory<AccountStorage> {
  @Override
  public AccountStorage createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    AppPreferences param0 = targetScope.getInstance(AppPreferences.class);
    // The CoroutineScope is looked up under the name "APP_SCOPE", so only a binding with that
    // exact name matches and an unnamed CoroutineScope binding is not used.
    CoroutineScope param1 = targetScope.getInstance(CoroutineScope.class, "APP_SCOPE");
    return new AccountStorage(param0, param1);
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
