/*
 * Builds an OkHttpClientFactory from the Android Context, four interceptors, a Cronet engine and a
 * token refresh interceptor, all taken from the requesting scope. Six of the seven arguments are
 * resolved at creation time, while the token refresh interceptor arrives as a Toothpick Provider.
 * No flag is set, so each request builds a new factory rather than reusing one.
 */
package by.a1.common.cleanarchitecture.network.retrofit;

import android.content.Context;

import by.a1.common.api.errors.ThrowApiErrorInterceptor;
import by.a1.common.cleanarchitecture.network.interceptors.ApiErrorInterceptor;
import by.a1.common.cleanarchitecture.network.interceptors.AuthInterceptor;
import by.a1.common.cleanarchitecture.network.interceptors.ClientAuthInterceptor;
import by.a1.common.cleanarchitecture.network.interceptors.TokenRefreshInterceptor;

import org.chromium.net.CronetEngine;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class OkHttpClientFactory__Factory implements Factory<OkHttpClientFactory> {
  @Override
  public OkHttpClientFactory createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // getProvider defers building the token refresh interceptor until the receiver calls get() on
    // it, so that interceptor need not be resolvable when this factory is constructed.
    OkHttpClientFactory okHttpClientFactory = new OkHttpClientFactory(targetScope.getInstance(Context.class), targetScope.getInstance(ClientAuthInterceptor.class), targetScope.getInstance(ApiErrorInterceptor.class), targetScope.getInstance(AuthInterceptor.class), targetScope.getInstance(ThrowApiErrorInterceptor.class), targetScope.getProvider(TokenRefreshInterceptor.class), targetScope.getInstance(CronetEngine.class));
    return okHttpClientFactory;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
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
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
