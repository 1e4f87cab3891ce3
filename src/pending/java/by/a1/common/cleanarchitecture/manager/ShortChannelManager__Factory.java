/*
 * Toothpick factory for ShortChannelManager. It pulls ChannelsUseCase, AppPreferences, Context,
 * ChannelStorage and AppDispatchers from the given scope and passes them to the constructor in
 * that order. getTargetScope returns the scope unchanged and every annotation check returns false,
 * so the factory scopes and retains nothing, and each createInstance call builds a new manager.
 */
package by.a1.common.cleanarchitecture.manager;

import android.content.Context;

import by.a1.common.cleanarchitecture.domain.usecase.content.channels.ChannelsUseCase;
import by.a1.datastore.repository.AppPreferences;

import toothpick.Factory;
import toothpick.Scope;

import by.a1.coroutines.AppDispatchers;
import unnamed.ChannelStorage;

public final class ShortChannelManager__Factory implements Factory<ShortChannelManager> {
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
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public ShortChannelManager createInstance(Scope scope) {
    // All five lookups run against this one target scope, and the constructor is reached only
    // after every one of them has returned.
    Scope targetScope = getTargetScope(scope);
    ChannelsUseCase channelsUseCase = targetScope.getInstance(ChannelsUseCase.class
    );
    AppPreferences appPreferences = targetScope.getInstance(AppPreferences.class
    );
    Context context = targetScope.getInstance(Context.class);
    ChannelStorage channelStorage = targetScope.getInstance(ChannelStorage.class);
    AppDispatchers appDispatchers = targetScope.getInstance(AppDispatchers.class
    );
    return new ShortChannelManager(
  channelsUseCase
  , appPreferences
  , context
  , channelStorage
  , appDispatchers
  );
  }
}
