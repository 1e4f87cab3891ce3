/*
 * Builds an ObserveCurrentProgramLine for Toothpick from a ChannelsRepository and an
 * EventsRepository taken from the given scope. No scope, singleton or releasable annotation is
 * declared, so each createInstance call constructs a new object, and any reuse depends on the
 * scope's binding.
 */
package by.a1.common.content.blocks;

import by.a1.common.content.channels.ChannelsRepository;
import by.a1.common.content.events.EventsRepository;

import toothpick.Factory;
import toothpick.Scope;

public final class ObserveCurrentProgramLine__Factory implements Factory<ObserveCurrentProgramLine> {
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

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public ObserveCurrentProgramLine createInstance(Scope scope) {
    Scope currentScope = getTargetScope(scope);
    ChannelsRepository channelsRepository = currentScope.getInstance(ChannelsRepository.class);
    EventsRepository eventsRepository = currentScope.getInstance(EventsRepository.class);
    // The ChannelsRepository lookup above may run ChannelsRepository__Factory, so ApiProvider and
    // UserUseCase must be resolvable in this scope too.
    ObserveCurrentProgramLine getCurrentProgram = new ObserveCurrentProgramLine(channelsRepository, eventsRepository);
    return getCurrentProgram;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
