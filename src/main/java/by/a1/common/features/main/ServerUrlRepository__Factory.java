/*
 * Toothpick factory that builds a `ServerUrlRepository` from three dependencies resolved in the
 * given scope: the `AppPreferences`, the `Context` and the `CoroutineScope` bound under the name
 * `"APP_SCOPE"`. Each `createInstance` call constructs a new repository, and every annotation flag
 * reports false.
 */
package by.a1.common.features.main;

import android.content.Context;

import by.a1.datastore.repository.AppPreferences;

import kotlinx.coroutines.CoroutineScope;

import toothpick.Factory;
import toothpick.Scope;

public final class ServerUrlRepository__Factory implements Factory<ServerUrlRepository> {
  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public ServerUrlRepository createInstance(Scope scope) {
    scope = getTargetScope(scope);
    AppPreferences appPreferences = scope.getInstance(AppPreferences.class);
    Context context = scope.getInstance(Context.class);
    // The named lookup requires a `CoroutineScope` binding registered under exactly this name.
    CoroutineScope appScope = scope.getInstance(CoroutineScope.class, "APP_SCOPE");
    return new ServerUrlRepository(appPreferences, context, appScope);
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  /**
   * The passed scope is returned unchanged, so dependencies resolve from whichever scope requested
   * the repository.
   */
  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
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
