/*
 * Toothpick factory producing a new DownloadsManagerSeriesDownloadPreparationGateway each time,
 * wrapping the DownloadsManager obtained from the given scope. Because all annotation checks
 * return false, the factory asks for no scope binding, singleton caching or releasable handling.
 * Whether the DownloadsManager itself is shared depends on how that type is bound.
 */
package by.a1.common.content.downloads;

import by.a1.common.features.downloads.DownloadsManager;

import toothpick.Factory;
import toothpick.Scope;

public final class DownloadsManagerSeriesDownloadPreparationGateway__Factory implements Factory<DownloadsManagerSeriesDownloadPreparationGateway> {
  @Override public DownloadsManagerSeriesDownloadPreparationGateway createInstance(Scope scope) {
      Scope targetScope = getTargetScope(scope);
      DownloadsManager downloadsManager = targetScope.getInstance(DownloadsManager.class);
      return new DownloadsManagerSeriesDownloadPreparationGateway(
              downloadsManager
      );
    }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  /**
   * Uses the incoming scope as-is.
   */
  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
