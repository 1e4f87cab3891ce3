/*
 * Builds SmartphoneListenersCreator objects for Toothpick, fetching the DownloadsManager from the
 * caller's scope and passing it to the constructor, with a new object per createInstance call. The
 * flag methods all return false, declaring no singleton, releasable or scope rule.
 */
package com.talnemex.smartphone.features.player.analitycs;

import by.a1.common.features.downloads.DownloadsManager;

import toothpick.Factory;
import toothpick.Scope;

public final class SmartphoneListenersCreator__Factory implements Factory<SmartphoneListenersCreator> {
  @Override
  @SuppressWarnings("unchecked")
  public SmartphoneListenersCreator createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // This DownloadsManager comes from the by.a1 package, not the talnemex one used by the
    // downloads screen.
    DownloadsManager downloadsManager = targetScope.getInstance(DownloadsManager.class);
    return new SmartphoneListenersCreator(downloadsManager);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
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

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
