/*
 * Toothpick factory that builds a new HeartbeatInfoItemMapper on every request, with no
 * dependencies to resolve.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.stream.heartbeat;

import toothpick.Factory;
import toothpick.Scope;

public final class HeartbeatInfoItemMapper__Factory implements Factory<by.a1.common.cleanarchitecture.data.mapper.content.stream.heartbeat.HeartbeatInfoItemMapper> {
  /**
   * Returning the given scope unchanged means the instance belongs to whichever scope asked for
   * it.
   */
  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  /**
   * With every annotation flag false, Toothpick neither caches nor releases the result, so
   * createInstance runs for each lookup.
   */
  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public HeartbeatInfoItemMapper createInstance(Scope scope) {
        return new HeartbeatInfoItemMapper();
  }
}
