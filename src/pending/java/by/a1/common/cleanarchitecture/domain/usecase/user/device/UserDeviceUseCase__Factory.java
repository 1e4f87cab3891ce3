/*
 * Toothpick factory for UserDeviceUseCase. createInstance resolves Context, DeviceRepository,
 * DeviceTokenCacheRepository, DeviceInfoProvider and the "APP_SCOPE"-named tx1 from the caller's
 * scope, in that order, and passes them to the constructor in the same order. Every annotation
 * flag is false, so each call builds a fresh use case that nothing here retains.
 */
package by.a1.common.cleanarchitecture.domain.usecase.user.device;

import android.content.Context;

import by.a1.common.cleanarchitecture.data.repository.user.device.DeviceTokenCacheRepository;

import toothpick.Factory;
import toothpick.Scope;

import unnamed.DeviceInfoProvider;
import unnamed.DeviceRepository;
import unnamed.tx1;

public final class UserDeviceUseCase__Factory implements Factory<UserDeviceUseCase> {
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
  public UserDeviceUseCase createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    Context context = targetScope.getInstance(Context.class);
    DeviceRepository deviceRepository = targetScope.getInstance(DeviceRepository.class
    );
    DeviceTokenCacheRepository tokenRepository = targetScope.getInstance(DeviceTokenCacheRepository.class
    );
    DeviceInfoProvider deviceInfoProvider = targetScope.getInstance(DeviceInfoProvider.class
    );
    // The name matters here: the tx1 must be bound as "APP_SCOPE", the same named binding that
    // AccountStorage__Factory asks for.
    tx1 appScope = targetScope.getInstance(tx1.class, "APP_SCOPE"
    );
    return new UserDeviceUseCase(
  context
  , deviceRepository
  , tokenRepository
  , deviceInfoProvider
  , appScope
  );
  }
}
