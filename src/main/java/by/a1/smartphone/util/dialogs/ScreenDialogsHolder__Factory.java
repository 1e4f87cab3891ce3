/*
 * Toothpick factory that builds a ScreenDialogsHolder from the Activity and LifecycleOwner bound
 * in the scope it is handed. Every annotation query answers false, so the factory reports no
 * scope, singleton or releasable annotation to the injector.
 */
package by.a1.smartphone.util.dialogs;

import android.app.Activity;

import androidx.lifecycle.LifecycleOwner;

import toothpick.Factory;
import toothpick.Scope;

public final class ScreenDialogsHolder__Factory implements Factory<ScreenDialogsHolder> {
  @Override
  public ScreenDialogsHolder createInstance(Scope scope) {
    // getTargetScope returns the passed scope unchanged, so both dependencies resolve from the
    // caller's own scope rather than a parent one.
    Scope targetScope = getTargetScope(scope);
    Activity activity = targetScope.getInstance(Activity.class);
    LifecycleOwner lifecycleOwner = targetScope.getInstance(LifecycleOwner.class);
    return new ScreenDialogsHolder(activity, lifecycleOwner);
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
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
}
