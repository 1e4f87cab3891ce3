/*
 * Creates ClientAuthInterceptor objects for Toothpick from a ClientHelper and a DeviceInfoProvider
 * resolved in the requesting scope. No lifecycle flag is set.
 */
package by.a1.common.cleanarchitecture.network.interceptors;

import by.a1.common.cleanarchitecture.data.repository.DeviceInfoProvider;
import by.a1.common.cleanarchitecture.network.retrofit.ClientHelper;

import toothpick.Factory;
import toothpick.Scope;

public final class ClientAuthInterceptor__Factory implements Factory<ClientAuthInterceptor> {
  @Override
  public ClientAuthInterceptor createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // ClientHelper is resolved before DeviceInfoProvider, which matches the order of the
    // constructor arguments in the return below.
    ClientHelper objectClientHelper = targetScope.getInstance(ClientHelper.class);
    DeviceInfoProvider objectDeviceInfoProvider = targetScope.getInstance(DeviceInfoProvider.class);
    return new ClientAuthInterceptor(objectClientHelper, objectDeviceInfoProvider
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

  /**
   * False here and in hasScopeAnnotation mean every request for a ClientAuthInterceptor yields a
   * new object, built against the bindings of the scope at that moment.
   */
  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
}
