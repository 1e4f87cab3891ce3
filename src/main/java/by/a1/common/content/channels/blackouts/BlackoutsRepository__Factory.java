package by.a1.common.content.channels.blackouts;

import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Returns a new BlackoutsRepository per request, built from the ApiProvider found in the requesting scope.
 */
public final class BlackoutsRepository__Factory implements Factory<BlackoutsRepository> {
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
  public BlackoutsRepository createInstance(Scope scope) {
    Scope currentScope = getTargetScope(scope);
    ApiProvider apiProvider = currentScope.getInstance(ApiProvider.class);
    BlackoutsRepository blackoutsRepository = new BlackoutsRepository(apiProvider);
    return blackoutsRepository;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
