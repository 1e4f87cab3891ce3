/*
 * Toothpick factory that builds a SessionRepository from the AppPreferences and the ExecutionScope
 * bound under the name "APP_SCOPE" in the scope it is given.
 */
package by.a1.common.cleanarchitecture.data.repository.auth.token;

import by.a1.datastore.repository.AppPreferences;

import toothpick.Factory;
import toothpick.Scope;

import unnamed.ExecutionScope;

public final class SessionRepository__Factory implements Factory<SessionRepository> {
  /**
   * All five flags report false, so the class declares no scope, singleton or releasable
   * annotation that would tie the instance to a scope.
   */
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
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public SessionRepository createInstance(Scope scope) {
    // getTargetScope returns the scope unchanged, so both dependencies are looked up in the
    // caller's scope, and every call builds a new SessionRepository.
    Scope targetScope = getTargetScope(scope);
    AppPreferences appPreferences = targetScope.getInstance(AppPreferences.class);
    ExecutionScope appScope = targetScope.getInstance(ExecutionScope.class, "APP_SCOPE");
    return new SessionRepository(appPreferences, appScope);
  }
}
