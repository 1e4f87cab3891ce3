/*
 * Builds PlayerStreamRepository for Toothpick from six dependencies taken from one scope: Context,
 * ConfigUseCase, DeviceRepository, ApiProvider, ContentStartTelemetry and SessionCacheRegistry.
 * Each is fetched once and passed by position in the constructor's parameter order. All annotation
 * flags are false, so the repository is unscoped and not kept as a singleton.
 */
package by.a1.common.player.data;

import android.content.Context;

import by.a1.common.cleanarchitecture.data.repository.DeviceRepository;
import by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase;
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider;
import by.a1.common.player.analytics.ContentStartTelemetry;
import by.a1.coroutines.SessionCacheRegistry;

import toothpick.Factory;
import toothpick.Scope;

public final class PlayerStreamRepository__Factory implements Factory<PlayerStreamRepository> {
  @Override
  public PlayerStreamRepository createInstance(Scope scope) {
    // Resolving all six from the same target scope means a missing binding for any of them makes
    // getInstance fail at that lookup, before the constructor runs.
    Scope targetScope = getTargetScope(scope);
    Context param0 = targetScope.getInstance(Context.class);
    ConfigUseCase param1 = targetScope.getInstance(ConfigUseCase.class);
    DeviceRepository param2 = targetScope.getInstance(DeviceRepository.class);
    ApiProvider param3 = targetScope.getInstance(ApiProvider.class);
    ContentStartTelemetry param4 = targetScope.getInstance(ContentStartTelemetry.class);
    SessionCacheRegistry param5 = targetScope.getInstance(SessionCacheRegistry.class);
    return new PlayerStreamRepository(param0, param1, param2, param3, param4, param5);
  }

  @Override
  public boolean hasReleasableAnnotation() {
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

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
