/*
 * Creates AndroidTvConfigUpdateVersionMapper instances for Toothpick with the no-argument
 * constructor; the scope argument goes unused because nothing is injected.
 */
package by.a1.common.cleanarchitecture.data.mapper.configs.androidtv;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class AndroidTvConfigUpdateVersionMapper__Factory implements Factory<AndroidTvConfigUpdateVersionMapper> {
  @Override
  public AndroidTvConfigUpdateVersionMapper createInstance(Scope scope) {
    return new AndroidTvConfigUpdateVersionMapper();
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // Returning the incoming scope means the mapper lives wherever it is requested, matching
    // hasScopeAnnotation returning false.
    return scope;
  }

  @Override
  public boolean hasReleasableAnnotation() {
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
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }
}
