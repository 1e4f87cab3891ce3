/*
 * Creates ApiErrorInterceptor objects for Toothpick around a DeviceTokenRetrier taken from the
 * requesting scope. No lifecycle flag is set.
 */
package by.a1.common.cleanarchitecture.network.interceptors;

import toothpick.Factory;
import toothpick.Scope;

public final class ApiErrorInterceptor__Factory implements Factory<ApiErrorInterceptor> {
  @Override
  public ApiErrorInterceptor createInstance(Scope scope) {
    // DeviceTokenRetrier__Factory can build this retrier and is also unscoped. Each interceptor
    // therefore gets its own retrier from that factory.
    DeviceTokenRetrier objectDeviceTokenRetrier = (DeviceTokenRetrier) getTargetScope(scope).getInstance(DeviceTokenRetrier.class);
    return new ApiErrorInterceptor(objectDeviceTokenRetrier);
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
