/*
 * Builds NewsRepository for Toothpick from a NewsApiInterface found in the requesting scope. With
 * every annotation flag false, Toothpick keeps no cached copy, so each injection builds a separate
 * repository around whatever API instance the scope supplies.
 */
package by.a1.common.content.news;

import toothpick.Factory;
import toothpick.Scope;

public final class NewsRepository__Factory implements Factory<by.a1.common.content.news.NewsRepository> {
  @Override
  public NewsRepository createInstance(Scope scope) {
    // The scope is used as given; the repository cannot be built unless the scope chain holds a
    // NewsApiInterface.
    Scope targetScope = getTargetScope(scope);
    by.a1.common.content.news.NewsApiInterface newsApiInterface = targetScope.getInstance(by.a1.common.content.news.NewsApiInterface.class);
    return new by.a1.common.content.news.NewsRepository(newsApiInterface);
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
