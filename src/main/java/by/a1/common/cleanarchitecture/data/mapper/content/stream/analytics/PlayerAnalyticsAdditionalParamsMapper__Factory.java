/*
 * Toothpick factory that builds PlayerAnalyticsAdditionalParamsMapper with no dependencies and
 * reports no scope or lifetime annotations, so each request gets a new instance.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.stream.analytics;

import toothpick.Factory;
import toothpick.Scope;

public final class PlayerAnalyticsAdditionalParamsMapper__Factory implements Factory<PlayerAnalyticsAdditionalParamsMapper> {
  @Override
  public PlayerAnalyticsAdditionalParamsMapper createInstance(Scope scope) {
    // The scope argument is never read here, since the constructor takes nothing.
    return new PlayerAnalyticsAdditionalParamsMapper(
    );
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    // All flags stay false, so the scope never caches the result.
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
