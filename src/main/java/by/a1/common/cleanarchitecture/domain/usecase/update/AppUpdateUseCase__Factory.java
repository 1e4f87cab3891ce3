/*
 * Builds AppUpdateUseCase objects for Toothpick from an Android Context, a ConfigUseCase,
 * AppPreferences and a DeviceInfoUseCase, each resolved from the requesting scope. All lifecycle
 * flags are false.
 */
package by.a1.common.cleanarchitecture.domain.usecase.update;

import android.content.Context;

import toothpick.Factory;
import toothpick.Scope;

public final class AppUpdateUseCase__Factory implements Factory<AppUpdateUseCase> {
  @Override
  public AppUpdateUseCase createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // This is a plain, unnamed Context lookup. The scope or one of its parents must bind
    // android.content.Context for it to succeed.
    Context objectContext = targetScope.getInstance(Context.class);
    by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase objectConfigUseCase = targetScope.getInstance(by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase.class);
    by.a1.datastore.repository.AppPreferences objectAppPreferences = targetScope.getInstance(by.a1.datastore.repository.AppPreferences.class);
    by.a1.common.cleanarchitecture.domain.usecase.DeviceInfoUseCase objectDeviceInfoUseCase = targetScope.getInstance(by.a1.common.cleanarchitecture.domain.usecase.DeviceInfoUseCase.class);
    // ConfigUseCase__Factory leaves ConfigUseCase unscoped, so each AppUpdateUseCase built this
    // way gets its own ConfigUseCase unless another binding replaces that factory.
    return new AppUpdateUseCase(objectContext, objectConfigUseCase, objectAppPreferences, objectDeviceInfoUseCase
    );
    
  }
  
  @Override
  public boolean hasProvidesSingletonAnnotation() {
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

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
}
