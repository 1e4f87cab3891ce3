/*
 * Toothpick factory for MatchesUseCase. It passes a MatchesRepository, ChannelsUseCase,
 * BlackoutsRepository, Ntp, MatchDetailsMapper and MatchInfoMapper to the constructor, each looked
 * up in the scope given to createInstance.
 */
package by.a1.common.cleanarchitecture.domain.usecase.content.matches;

import toothpick.Factory;
import toothpick.Scope;

/**
 * This class represents a factory that creates instances of class {@link by.a1.common.cleanarchitecture.domain.usecase.content.matches.MatchesUseCase}.
 */
public final class MatchesUseCase__Factory implements Factory<MatchesUseCase> {

  @Override
  public MatchesUseCase createInstance(Scope scope) {
    // All six are eager instances, so a ChannelsUseCase is built along with this object.
    // BlackoutsRepository and Ntp are also requested by EventsUseCase, and whether both receive
    // one shared object depends on how the scope binds them.
    return new MatchesUseCase(
        getTargetScope(scope).getInstance(unnamed.MatchesRepository.class), 
        getTargetScope(scope).getInstance(by.a1.common.cleanarchitecture.domain.usecase.content.channels.ChannelsUseCase.class), 
        getTargetScope(scope).getInstance(unnamed.BlackoutsRepository.class), 
        getTargetScope(scope).getInstance(unnamed.Ntp.class), 
        getTargetScope(scope).getInstance(by.a1.common.cleanarchitecture.data.mapper.content.sport.matches.MatchDetailsMapper.class), 
        getTargetScope(scope).getInstance(by.a1.common.cleanarchitecture.data.mapper.content.sport.matches.MatchInfoMapper.class));
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasReleasableAnnotation() {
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
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
}
