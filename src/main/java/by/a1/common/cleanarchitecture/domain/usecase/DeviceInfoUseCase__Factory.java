/*
 * Builds a DeviceInfoUseCase from an Android Context, two device repositories, a
 * DeviceInfoProvider and a coroutine scope, all resolved from the caller's Toothpick scope. Four
 * are looked up by type alone. The coroutine scope is looked up under a name, so the scope chain
 * must hold a CoroutineScope bound with that exact name.
 */
package by.a1.common.cleanarchitecture.domain.usecase;

import android.content.Context;

import by.a1.common.cleanarchitecture.data.repository.DeviceInfoProvider;
import by.a1.common.cleanarchitecture.data.repository.DeviceRepository;
import by.a1.common.cleanarchitecture.data.repository.DeviceTokenCacheRepository;

import kotlinx.coroutines.CoroutineScope;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings({"rawtypes", "unchecked"})
public final class DeviceInfoUseCase__Factory implements Factory<DeviceInfoUseCase> {
  @Override
  public DeviceInfoUseCase createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    Context context = targetScope.getInstance(Context.class);
    DeviceRepository deviceRepository = targetScope.getInstance(DeviceRepository.class);
    DeviceTokenCacheRepository deviceTokenCacheRepository = targetScope.getInstance(DeviceTokenCacheRepository.class);
    DeviceInfoProvider deviceInfoProvider = targetScope.getInstance(DeviceInfoProvider.class);
    // The named lookup only matches a binding registered under "APP_SCOPE". An unnamed
    // CoroutineScope binding does not satisfy it, and a missing one makes getInstance throw.
    CoroutineScope appScope = targetScope.getInstance(CoroutineScope.class, "APP_SCOPE");
    // Context and CoroutineScope are general platform types, so whichever instances the scope
    // binds for them are the ones passed in.
    return new DeviceInfoUseCase(context,deviceRepository,deviceTokenCacheRepository,deviceInfoProvider,appScope);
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
  public boolean hasScopeAnnotation() {
    return false;
  }
}
