/*
 * Creates ObservePlayerContentNews for the Toothpick injector, giving it the NewsRepository bound
 * in the requesting scope.
 */
package by.a1.common.player.usecases;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ObservePlayerContentNews__Factory implements Factory<ObservePlayerContentNews> {
  public ObservePlayerContentNews__Factory() {
  }

  @Override
  public ObservePlayerContentNews createInstance(Scope scope) {
    // The target scope is the one passed in, so NewsRepository is resolved from the scope that
    // made the request.
    Scope targetScope = getTargetScope(scope);
    by.a1.common.content.news.NewsRepository param1 = targetScope.getInstance(by.a1.common.content.news.NewsRepository.class);
    return new ObservePlayerContentNews(param1);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  // Each flag is false, so Toothpick applies no scope, singleton or release rules to this class.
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
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }
}
