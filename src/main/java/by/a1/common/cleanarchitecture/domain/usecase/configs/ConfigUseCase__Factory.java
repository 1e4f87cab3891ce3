/*
 * Supplies ConfigUseCase instances to Toothpick, built from a ConfigsRepository and AppPreferences
 * taken from the requesting scope. Every lifecycle flag is left false.
 */
package by.a1.common.cleanarchitecture.domain.usecase.configs;

import toothpick.Factory;
import toothpick.Scope;

public final class ConfigUseCase__Factory implements Factory<by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase> {
  @Override
  public by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase createInstance(
      Scope scope) {
    // Because getTargetScope returns its argument, both lookups stay in the caller's scope.
    Scope targetScope = getTargetScope(scope);
    by.a1.common.cleanarchitecture.data.repository.configs.ConfigsRepository objectConfigsRepository = targetScope.getInstance(by.a1.common.cleanarchitecture.data.repository.configs.ConfigsRepository.class);
    by.a1.datastore.repository.AppPreferences objectAppPreferences = targetScope.getInstance(by.a1.datastore.repository.AppPreferences.class);
    return new by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase(objectConfigsRepository, objectAppPreferences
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
   * The class is unscoped and not a singleton, so this factory builds a new ConfigUseCase for each
   * request, including a request made while building an AppUpdateUseCase.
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
