/*
 * Toothpick factory for EpisodeInSeasonMapper. createInstance looks up Resources, ImageUrlResolver
 * and StreamInfoMapper in the requesting scope and passes them to the constructor in that order.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.series.episode;

import android.content.res.Resources;

import by.a1.common.cleanarchitecture.data.mapper.stream.StreamInfoMapper;
import by.a1.common.cleanarchitecture.domain.usecase.image.ImageUrlResolver;

import toothpick.Factory;
import toothpick.Scope;

public final class EpisodeInSeasonMapper__Factory implements Factory<EpisodeInSeasonMapper> {
  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public EpisodeInSeasonMapper createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // No null check happens here; the constructor checks each of the three values.
    Resources param0 = targetScope.getInstance(Resources.class);
    ImageUrlResolver param1 = targetScope.getInstance(ImageUrlResolver.class);
    StreamInfoMapper param2 = targetScope.getInstance(StreamInfoMapper.class);
    return new EpisodeInSeasonMapper(param0, param1, param2);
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
    // With every flag false, Toothpick neither caches nor releases the instance, so each injection
    // builds a new mapper.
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
