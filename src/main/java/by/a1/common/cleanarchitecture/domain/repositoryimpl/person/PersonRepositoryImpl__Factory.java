/*
 * Builds a PersonRepositoryImpl for Toothpick from an ApiProvider and a PersonMapper. Both are
 * resolved in the scope given to createInstance, because getTargetScope returns it unchanged.
 * Every annotation flag answers false.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.person;

import by.a1.common.cleanarchitecture.data.mapper.person.PersonMapper;
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings({"rawtypes", "unchecked"})
public final class PersonRepositoryImpl__Factory implements Factory<PersonRepositoryImpl> {
  @Override
  public PersonRepositoryImpl createInstance(Scope scope) {
    // The ApiProvider is fetched before the mapper, so a missing mapper binding fails after the
    // provider is already resolved. Either failure throws out of createInstance.
    Scope targetScope = getTargetScope(scope);
    ApiProvider apiProvider = targetScope.getInstance(ApiProvider.class);
    PersonMapper personMapper = targetScope.getInstance(PersonMapper.class);
    return new PersonRepositoryImpl(apiProvider,personMapper);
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
