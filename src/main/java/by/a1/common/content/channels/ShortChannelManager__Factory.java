/*
 * Builds a ShortChannelManager for Toothpick from a ChannelsRepository, app preferences, an
 * Android Context, and the app's coroutine scopes and dispatchers, all resolved in the given
 * scope. None of the annotation methods returns true, so the factory declares no singleton or
 * scope. Each createInstance call constructs a new manager.
 */
package by.a1.common.content.channels;

import android.content.Context;

import by.a1.coroutines.AppCoroutineScopes;
import by.a1.coroutines.AppDispatchers;
import by.a1.datastore.repository.AppPreferences;

import toothpick.Factory;
import toothpick.Scope;

public final class ShortChannelManager__Factory implements Factory<ShortChannelManager> {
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
  public ShortChannelManager createInstance(Scope scope) {
    Scope currentScope = getTargetScope(scope);
    ChannelsRepository channelsRepository = currentScope.getInstance(ChannelsRepository.class);
    AppPreferences appPreferences = currentScope.getInstance(AppPreferences.class);
    // Context is resolved like any other binding, so the scope must bind android.content.Context;
    // which Context the manager receives depends entirely on that binding.
    Context context = currentScope.getInstance(Context.class);
    AppCoroutineScopes appCoroutineScopes = currentScope.getInstance(AppCoroutineScopes.class);
    AppDispatchers appDispatchers = currentScope.getInstance(AppDispatchers.class);
    ShortChannelManager shortChannelManager = new ShortChannelManager(channelsRepository, appPreferences, context, appCoroutineScopes, appDispatchers);
    return shortChannelManager;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
