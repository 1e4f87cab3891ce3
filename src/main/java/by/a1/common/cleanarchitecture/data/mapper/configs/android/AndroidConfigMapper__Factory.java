/*
 * Builds an AndroidConfigMapper for the Toothpick injector by pulling its three collaborators, a
 * RecommendationChannelIMapper, an AndroidConfigScaleCoefficientMapper and Android Resources, out
 * of the requesting scope and passing them to the constructor in that order. Every annotation flag
 * reports false, so the mapper is neither cached nor tied to a named scope.
 */
package by.a1.common.cleanarchitecture.data.mapper.configs.android;

import android.content.res.Resources;

import by.a1.common.cleanarchitecture.data.mapper.recommendations.RecommendationChannelIMapper;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class AndroidConfigMapper__Factory implements Factory<AndroidConfigMapper> {
  @Override
  public AndroidConfigMapper createInstance(Scope scope) {
    // Resolving through getTargetScope rather than the raw argument keeps lookups in the scope
    // where Toothpick would place the instance; here the two are the same scope.
    Scope targetScope = getTargetScope(scope);
    RecommendationChannelIMapper recommendationChannelIMapper = targetScope.getInstance(RecommendationChannelIMapper.class);
    AndroidConfigScaleCoefficientMapper androidConfigScaleCoefficientMapper = targetScope.getInstance(AndroidConfigScaleCoefficientMapper.class);
    Resources resources = targetScope.getInstance(Resources.class);
    return new AndroidConfigMapper(recommendationChannelIMapper, androidConfigScaleCoefficientMapper, resources);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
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
