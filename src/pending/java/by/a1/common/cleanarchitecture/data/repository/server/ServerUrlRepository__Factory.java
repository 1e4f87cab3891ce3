/*
 * Toothpick factory that builds a ServerUrlRepository from AppPreferences, the application Context
 * and the ExecutionScope named "APP_SCOPE", all resolved from the scope passed to createInstance.
 */
package by.a1.common.cleanarchitecture.data.repository.server;

import android.content.Context;

import by.a1.datastore.repository.AppPreferences;

import toothpick.Factory;
import toothpick.Scope;

import unnamed.ExecutionScope;

public final class ServerUrlRepository__Factory implements Factory<ServerUrlRepository> {
  /**
   * No scope, singleton or releasable annotation is reported, so getTargetScope hands back the
   * caller's own scope.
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
  public ServerUrlRepository createInstance(Scope scope) {
    // Each call creates a fresh repository, and with it a fresh URL state flow started in
    // APP_SCOPE.
    Scope targetScope = getTargetScope(scope);
    AppPreferences appPreferences = targetScope.getInstance(AppPreferences.class);
    Context context = targetScope.getInstance(Context.class);
    ExecutionScope scope0 = targetScope.getInstance(ExecutionScope.class, "APP_SCOPE");
    return new ServerUrlRepository(appPreferences, context, scope0);
  }
}
