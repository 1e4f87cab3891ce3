/*
 * Builds a ChannelsRepository for Toothpick from an ApiProvider and a UserUseCase resolved in the
 * given scope. The factory declares no scope or singleton annotation, so each createInstance call
 * returns a new repository. The factories for ObserveCurrentProgramLine,
 * ObserveChannelDetailsState and ShortChannelManager all request a ChannelsRepository from their
 * scope.
 */
package by.a1.common.content.channels;

import by.a1.common.cleanarchitecture.domain.usecase.UserUseCase;
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider;

import toothpick.Factory;
import toothpick.Scope;

public final class ChannelsRepository__Factory implements Factory<ChannelsRepository> {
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
  public ChannelsRepository createInstance(Scope scope) {
    Scope currentScope = getTargetScope(scope);
    ApiProvider apiProvider = currentScope.getInstance(ApiProvider.class);
    UserUseCase userUseCase = currentScope.getInstance(UserUseCase.class);
    // Argument order matches the constructor; the two types differ, so a swap would not compile.
    ChannelsRepository channelsRepository = new ChannelsRepository(apiProvider, userUseCase);
    return channelsRepository;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
