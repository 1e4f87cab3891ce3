/*
 * Toothpick factory that returns a new EpisodeWithSearchKeywordMapper on every call.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.series.episode;

import toothpick.Factory;
import toothpick.Scope;

public final class EpisodeWithSearchKeywordMapper__Factory implements Factory<EpisodeWithSearchKeywordMapper> {
  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public EpisodeWithSearchKeywordMapper createInstance(Scope scope) {
    // The scope is not consulted, because the mapper has no dependencies.
    return new EpisodeWithSearchKeywordMapper();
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
    // No singleton or scope flag is set, so nothing is cached between injections.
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
