/*
 * Supplies ObserveDownloadedContent objects to Toothpick by fetching a DownloadsManager from the
 * requesting scope and handing it to the constructor, with a new object built on every
 * createInstance call.
 */
package com.talnemex.common.player.usecases;

import com.talnemex.common.features.downloads.DownloadsManager;

import toothpick.Factory;
import toothpick.Scope;

public final class ObserveDownloadedContent__Factory implements Factory<ObserveDownloadedContent> {
  @Override
  public ObserveDownloadedContent createInstance(Scope scope) {
    // If the DownloadsManager lookup throws, the constructor is never reached.
    DownloadsManager downloadsManager = getTargetScope(scope).getInstance(DownloadsManager.class);
    return new ObserveDownloadedContent(downloadsManager);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * All five flags return false: no scope, singleton or releasable marking applies to this type.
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
