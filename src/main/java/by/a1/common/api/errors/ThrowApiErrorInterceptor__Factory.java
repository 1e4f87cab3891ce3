/*
 * Toothpick factory that builds a new ThrowApiErrorInterceptor with its no-argument constructor on
 * every call. All annotation flags report false, so the container is not told to keep or reuse the
 * instance. getTargetScope returns the given scope unchanged.
 */
package by.a1.common.api.errors;

import toothpick.Factory;
import toothpick.Scope;

public final class ThrowApiErrorInterceptor__Factory implements Factory<ThrowApiErrorInterceptor> {
  @Override public ThrowApiErrorInterceptor createInstance(Scope targetScope) {
    ThrowApiErrorInterceptor instance = new ThrowApiErrorInterceptor();
    return instance;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }
}
