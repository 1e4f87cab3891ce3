package by.a1.common.api.auth;

import by.a1.datastore.repository.AppPreferences;

import kotlinx.coroutines.CoroutineScope;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Toothpick factory that constructs a new SessionRepository per createInstance call from two scope
 * lookups: the AppPreferences instance and a CoroutineScope bound under a name. The scope received
 * is used as the target, and all annotation flags report false.
 */
public final class SessionRepository__Factory implements Factory<SessionRepository> {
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
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public SessionRepository createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    AppPreferences appPreferences = targetScope.getInstance(AppPreferences.class);
    // The name "APP_SCOPE" is part of the lookup key, so the CoroutineScope must be bound under
    // exactly that name; an unnamed CoroutineScope binding is a different key.
    CoroutineScope appScope = targetScope.getInstance(CoroutineScope.class, "APP_SCOPE");
    return new SessionRepository(appPreferences, appScope);
  }
}
