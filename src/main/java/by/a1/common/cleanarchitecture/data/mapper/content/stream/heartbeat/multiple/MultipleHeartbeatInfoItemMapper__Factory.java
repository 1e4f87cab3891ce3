/*
 * Toothpick factory that builds a new MultipleHeartbeatInfoItemMapper for each request after
 * resolving its single actions-mapper dependency from the requesting scope.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.stream.heartbeat.multiple;

import toothpick.Factory;
import toothpick.Scope;

public final class MultipleHeartbeatInfoItemMapper__Factory implements Factory<by.a1.common.cleanarchitecture.data.mapper.content.stream.heartbeat.multiple.MultipleHeartbeatInfoItemMapper> {
  /**
   * Because the given scope is returned unchanged, the dependency lookup below starts in the
   * caller's own scope and falls back to its parents.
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
   * No singleton, scope or releasable flag is set, so Toothpick does not cache the result and
   * calls createInstance on every lookup.
   */
  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public MultipleHeartbeatInfoItemMapper createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    MultipleHeartbeatActionsMapper multipleHeartbeatActionsMapper = targetScope.getInstance(by.a1.common.cleanarchitecture.data.mapper.content.stream.heartbeat.multiple.MultipleHeartbeatActionsMapper.class);
    // The resolved mapper is passed straight to the constructor, which rejects it if null.
    return new MultipleHeartbeatInfoItemMapper(multipleHeartbeatActionsMapper);
  }
}
