/*
 * Builds a SignInRepository for Toothpick from an ApiProvider, a ServerUrlRepository and a
 * ClientHelper. Each is fetched from the given scope and passed to the constructor in that order.
 * getTargetScope returns its argument unchanged, so all three lookups use the caller's scope.
 * Every annotation flag returns false.
 */
package by.a1.common.cleanarchitecture.data.repository;

import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider;
import by.a1.common.cleanarchitecture.network.retrofit.ClientHelper;
import by.a1.common.features.main.ServerUrlRepository;

import toothpick.Factory;
import toothpick.Scope;

public final class SignInRepository__Factory implements Factory<SignInRepository> {
  @Override
  public SignInRepository createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // The lookups run one after another before the constructor is called; if one throws, the later
    // ones are skipped and nothing is built.
    ApiProvider apiProvider = targetScope.getInstance(ApiProvider.class);
    ServerUrlRepository serverUrlRepository = targetScope.getInstance(ServerUrlRepository.class);
    ClientHelper clientHelper = targetScope.getInstance(ClientHelper.class);
    return new SignInRepository(
      apiProvider,
      serverUrlRepository,
      clientHelper
    );
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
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
  public boolean hasSingletonAnnotation() {
    return false;
  }
}
