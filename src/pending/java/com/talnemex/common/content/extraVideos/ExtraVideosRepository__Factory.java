/*
 * Supplies ExtraVideosRepository to Toothpick, building it from the ExtraVideosApiInterface that
 * the requesting scope provides.
 */
package com.talnemex.common.content.extraVideos;

import toothpick.Factory;
import toothpick.Scope;

public final class ExtraVideosRepository__Factory implements Factory<ExtraVideosRepository> {
  @Override
  public ExtraVideosRepository createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // Each call constructs a fresh repository, and the false singleton flags below tell Toothpick
    // not to keep it for reuse.
    return new ExtraVideosRepository(targetScope.getInstance(com.talnemex.common.content.extraVideos.ExtraVideosApiInterface.class));
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // Returning the given scope unchanged makes the dependency resolve wherever the request was
    // made.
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
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }
}
