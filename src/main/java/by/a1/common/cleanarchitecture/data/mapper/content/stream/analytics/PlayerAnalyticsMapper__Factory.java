/*
 * Toothpick factory for PlayerAnalyticsMapper: it resolves the additional-params mapper from the
 * requesting scope and hands it to the constructor, which performs the null check.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.stream.analytics;

import toothpick.Factory;
import toothpick.Scope;

public final class PlayerAnalyticsMapper__Factory implements Factory<PlayerAnalyticsMapper> {
  @Override
  public PlayerAnalyticsMapper createInstance(Scope scope) {
    Scope target = getTargetScope(scope);
    // Looked up in the scope returned by getTargetScope, which is the requesting scope.
    PlayerAnalyticsAdditionalParamsMapper playerAnalyticsAdditionalParamsMapper = target.getInstance(by.a1.common.cleanarchitecture.data.mapper.content.stream.analytics.PlayerAnalyticsAdditionalParamsMapper.class);
    return new PlayerAnalyticsMapper(
        playerAnalyticsAdditionalParamsMapper
    );
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    // Every flag is false, so the scope creates an instance each time instead of reusing one.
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
