/*
 * Supplies NewsRepository to Toothpick, constructing it over the NewsApiInterface resolved from
 * the scope it receives.
 */
package com.talnemex.common.content.news;

import toothpick.Factory;
import toothpick.Scope;

public final class NewsRepository__Factory implements Factory<NewsRepository> {
  @Override
  public NewsRepository createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // The constructor runs on every call, so this factory never hands back an existing instance.
    return new NewsRepository(targetScope.getInstance(com.talnemex.common.content.news.NewsApiInterface.class));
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
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    // With no scope annotation, the instance is not tied to a particular scope.
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }
}
