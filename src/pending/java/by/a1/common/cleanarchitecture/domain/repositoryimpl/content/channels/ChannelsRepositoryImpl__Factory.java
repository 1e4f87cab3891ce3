/*
 * Builds ChannelsRepositoryImpl for Toothpick. createInstance takes ApiProvider,
 * ChannelDetailsMapper, ShortChannelMapper and UserProfileUseCase from the scope it is given and
 * passes them to the constructor in that order. getTargetScope returns the caller's scope
 * unchanged, and every annotation query answers false, so this factory declares no scope,
 * singleton or releasable behaviour.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.content.channels;

import by.a1.common.cleanarchitecture.data.mapper.content.channels.ChannelDetailsMapper;
import by.a1.common.cleanarchitecture.data.mapper.content.channels.ShortChannelMapper;
import by.a1.common.cleanarchitecture.domain.usecase.user.profile.UserProfileUseCase;
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider;

import toothpick.Factory;
import toothpick.Scope;

public final class ChannelsRepositoryImpl__Factory implements Factory<ChannelsRepositoryImpl> {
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

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public ChannelsRepositoryImpl createInstance(Scope scope) {
    // Each dependency is resolved through the target scope, so bindings in that scope or its
    // parents can supply it. The constructor argument order must match the four lookups below.
    Scope targetScope = getTargetScope(scope);
    ApiProvider apiProvider = (ApiProvider) targetScope.getInstance(ApiProvider.class);
    ChannelDetailsMapper channelDetailsMapper = (ChannelDetailsMapper) targetScope.getInstance(ChannelDetailsMapper.class);
    ShortChannelMapper shortChannelMapper = (ShortChannelMapper) targetScope.getInstance(ShortChannelMapper.class);
    UserProfileUseCase userProfileUseCase = (UserProfileUseCase) targetScope.getInstance(UserProfileUseCase.class);
    ChannelsRepositoryImpl channelsRepositoryImpl = new ChannelsRepositoryImpl(apiProvider, channelDetailsMapper, shortChannelMapper, userProfileUseCase);
    return channelsRepositoryImpl;
  }
}
