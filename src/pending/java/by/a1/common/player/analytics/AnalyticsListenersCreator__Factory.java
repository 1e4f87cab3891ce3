/*
 * Builds AnalyticsListenersCreator for Toothpick: createInstance resolves the target scope,
 * obtains a DownloadsManager from it and passes that to the constructor.
 */
package by.a1.common.player.analytics;

import by.a1.common.features.downloads.DownloadsManager;

import toothpick.Factory;
import toothpick.Scope;

public final class AnalyticsListenersCreator__Factory implements Factory<AnalyticsListenersCreator> {
  @Override
  public AnalyticsListenersCreator createInstance(Scope scope) {
    // The target scope is the requesting scope unchanged, so DownloadsManager is resolved from it
    // or its parent scopes.
    Scope scope_ = getTargetScope(scope);
    DownloadsManager downloadsManager = scope_.getInstance(DownloadsManager.class);
    return new AnalyticsListenersCreator(downloadsManager);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * All annotation flags report false, so Toothpick neither caches the result as a singleton nor
   * ties it to a particular scope.
   */
  @Override
  public boolean hasReleasableAnnotation() {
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
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }
}
