/*
 * Builds ObservePlayerContentNews objects for Toothpick by fetching a NewsRepository from the
 * requesting scope and passing it to the constructor.
 */
package com.talnemex.common.player.usecases;

import com.talnemex.common.content.news.NewsRepository;

import toothpick.Factory;
import toothpick.Scope;

public final class ObservePlayerContentNews__Factory implements Factory<ObservePlayerContentNews> {
  @Override
  public ObservePlayerContentNews createInstance(Scope scope) {
    NewsRepository newsRepository = getTargetScope(scope).getInstance(NewsRepository.class);
    return new ObservePlayerContentNews(newsRepository);
  }

  /**
   * Returning the scope unchanged keeps the lookup in the caller's own scope.
   */
  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * Each of the five flags returns false, so no scope, singleton or releasable marking applies.
   */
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
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }
}
