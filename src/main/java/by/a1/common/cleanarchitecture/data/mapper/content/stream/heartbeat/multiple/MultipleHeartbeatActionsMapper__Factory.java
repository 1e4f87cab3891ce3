/*
 * Toothpick factory that creates a new MultipleHeartbeatActionsMapper each time one is requested;
 * the class needs no constructor arguments.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.stream.heartbeat.multiple;

import toothpick.Factory;
import toothpick.Scope;

public final class MultipleHeartbeatActionsMapper__Factory implements Factory<by.a1.common.cleanarchitecture.data.mapper.content.stream.heartbeat.multiple.MultipleHeartbeatActionsMapper> {
  /**
   * The requesting scope is used as is, so no parent or named scope is chosen here.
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
   * All flags are false, so the instance is not kept as a singleton and each lookup builds
   * another.
   */
  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public MultipleHeartbeatActionsMapper createInstance(Scope scope) {
        return new MultipleHeartbeatActionsMapper();
  }
}
