/*
 * Toothpick factory that builds AppPreferences from the scope's Context and the CoroutineScope
 * bound under the name APP_SCOPE. It reports no scope, singleton or releasable annotations.
 */
package by.a1.datastore.repository;

import android.content.Context;

import kotlinx.coroutines.CoroutineScope;

import toothpick.Factory;
import toothpick.Scope;

public final class AppPreferences__Factory implements Factory<by.a1.datastore.repository.AppPreferences> {
@Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

@Override
  public by.a1.datastore.repository.AppPreferences createInstance(Scope scope) {
    // getTargetScope returns its argument, so lookups run in the scope passed in. Both
    // dependencies must be resolvable from there.
    scope = getTargetScope(scope);
    Context targetContext = scope.getInstance(Context.class);
    CoroutineScope appScope = scope.getInstance(CoroutineScope.class, "APP_SCOPE");
    return new by.a1.datastore.repository.AppPreferences(
      targetContext,
      appScope
    );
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
}
