/*
 * Builds an ApiProvider for Toothpick from five bindings looked up in the requesting scope. All
 * five flag methods return false, so no singleton, scope or releasable rule applies and each call
 * yields a new instance.
 */
package by.a1.common.cleanarchitecture.network.retrofit;

import by.a1.common.features.main.ServerUrlRepository;

import kotlinx.coroutines.CoroutineScope;

import okhttp3.OkHttpClient;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class ApiProvider__Factory implements Factory<ApiProvider> {
  @Override
  public ApiProvider createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // The three clients share one type, so only the names "AUTH", "NO_AUTH" and "AUTH_CACHE" and
    // their argument order tell them apart; swapping two would still compile.
    ApiProvider apiProvider = new ApiProvider(targetScope.getInstance(ServerUrlRepository.class), targetScope.getInstance(OkHttpClient.class, "AUTH"), targetScope.getInstance(OkHttpClient.class, "NO_AUTH"), targetScope.getInstance(OkHttpClient.class, "AUTH_CACHE"), targetScope.getInstance(CoroutineScope.class, "APP_SCOPE"));
    return apiProvider;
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
