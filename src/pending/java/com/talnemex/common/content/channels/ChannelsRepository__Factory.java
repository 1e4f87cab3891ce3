/*
 * Produces a ChannelsRepository wrapping a ChannelsApiInterface from the caller's Toothpick scope.
 * ObserveCurrentProgramLine and ObserveChannelDetailsState both depend on this type; because the
 * flags below report no singleton or scope annotation, each of them is given its own repository
 * unless the scope provides a shared binding.
 */
package com.talnemex.common.content.channels;

import toothpick.Factory;
import toothpick.Scope;

public final class ChannelsRepository__Factory implements Factory<ChannelsRepository> {
  @Override
  public ChannelsRepository createInstance(Scope scope) {
    scope = getTargetScope(scope);
    Object param1 = scope.getInstance(ChannelsApiInterface.class);
    ChannelsRepository target = new ChannelsRepository(
        (ChannelsApiInterface) param1
    );
    return target;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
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
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
}
