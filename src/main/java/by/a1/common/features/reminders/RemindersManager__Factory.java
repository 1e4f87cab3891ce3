/*
 * Builds RemindersManager objects for the Toothpick injector by resolving an Android Context from
 * the given scope and passing it to the constructor. All annotation flags return false, so each
 * call constructs a new manager.
 */
package by.a1.common.features.reminders;

import android.content.Context;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings("ALL")
public final class RemindersManager__Factory implements Factory<RemindersManager> {
  @SuppressWarnings("unchecked")
  @Override
  public RemindersManager createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // Resolves whichever Context is bound in the caller's scope, as getTargetScope returns that
    // scope unchanged.
    Context context = targetScope.getInstance(Context.class);
    return new RemindersManager(context);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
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
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
