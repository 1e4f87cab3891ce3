/*
 * Supplies PersonRepository instances to Toothpick by resolving its single ApiProvider dependency
 * from the requesting scope. All five flags are false, so nothing is cached or tied to a named
 * scope, and every injection point receives a newly constructed repository.
 */
package by.a1.common.content.actors;

import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider;

import toothpick.Factory;
import toothpick.Scope;

public final class PersonRepository__Factory implements Factory<PersonRepository> {
  @Override
  public PersonRepository createInstance(Scope scope) {
    // The scope is resolved and queried in one expression because there is only one dependency.
    ApiProvider apiProvider = getTargetScope(scope).getInstance(ApiProvider.class);
    return new PersonRepository(apiProvider);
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
