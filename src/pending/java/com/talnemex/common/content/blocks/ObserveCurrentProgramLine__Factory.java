/*
 * Creates an ObserveCurrentProgramLine by resolving a ChannelsRepository and an EventsRepository
 * from the requesting Toothpick scope and passing them to its constructor in that order. Because
 * getTargetScope returns its input and every annotation flag is false, the result is unscoped, so
 * each request, including the one made while building GetBlocksWithItemsForPage, gets a fresh
 * instance.
 */
package com.talnemex.common.content.blocks;

import com.talnemex.common.content.channels.ChannelsRepository;
import com.talnemex.common.content.events.EventsRepository;

import toothpick.Factory;
import toothpick.Scope;

public final class ObserveCurrentProgramLine__Factory implements Factory<ObserveCurrentProgramLine> {
  @Override
  public ObserveCurrentProgramLine createInstance(Scope scope) {
    scope = getTargetScope(scope);
    Object param1 = scope.getInstance(ChannelsRepository.class);
    Object param2 = scope.getInstance(EventsRepository.class);
    ObserveCurrentProgramLine target = new ObserveCurrentProgramLine(
        (ChannelsRepository) param1,
        (EventsRepository) param2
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
