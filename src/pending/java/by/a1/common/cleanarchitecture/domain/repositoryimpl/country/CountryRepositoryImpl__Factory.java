/*
 * Creates CountryRepositoryImpl for Toothpick. It resolves an ApiProvider and a
 * CountryAvailabilityMapper from the requesting scope, passes each to checkNotNullArgument with
 * its name, and then calls the no-argument constructor. The flag methods all return false and the
 * scope is used as given, so every request produces a new instance.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.country;

import by.a1.common.cleanarchitecture.data.mapper.country.CountryAvailabilityMapper;
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider;

import toothpick.Factory;
import toothpick.Scope;

import kotlin.jvm.internal.Intrinsics;

public final class CountryRepositoryImpl__Factory implements Factory<CountryRepositoryImpl> {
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

  @Override
  public CountryRepositoryImpl createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    ApiProvider apiProvider = targetScope.getInstance(ApiProvider.class);
    CountryAvailabilityMapper countryAvailabilityMapper = targetScope.getInstance(CountryAvailabilityMapper.class);
    // Each check carries the dependency's name, so a failure can be tied to the lookup that
    // produced the value.
    Intrinsics.checkNotNullParameter(apiProvider, "apiProvider");
    Intrinsics.checkNotNullParameter(countryAvailabilityMapper, "countryAvailabilityMapper");
    return new CountryRepositoryImpl();
  }
}
