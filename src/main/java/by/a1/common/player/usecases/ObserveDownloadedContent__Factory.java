/*
 * Creates ObserveDownloadedContent for the Toothpick injector, feeding it the DownloadsManager
 * bound in the requesting scope.
 */
package by.a1.common.player.usecases;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ObserveDownloadedContent__Factory implements Factory<ObserveDownloadedContent> {
  public ObserveDownloadedContent__Factory() {
  }

  @Override
  public ObserveDownloadedContent createInstance(Scope scope) {
    // getTargetScope returns the scope passed in, so the DownloadsManager is looked up in the
    // caller's own scope.
    Scope targetScope = getTargetScope(scope);
    by.a1.common.features.downloads.DownloadsManager param1 = targetScope.getInstance(by.a1.common.features.downloads.DownloadsManager.class);
    return new ObserveDownloadedContent(param1);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  // All annotation flags are false, so Toothpick applies no scope, singleton or release handling
  // to this class.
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
