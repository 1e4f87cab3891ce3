/*
 * Supplies ContentAccessUseCase to toothpick from an access repository and the config use case,
 * both looked up in the scope that requested it. All annotation checks return false, so toothpick
 * neither caches the result nor moves its creation to another scope.
 */
package by.a1.common.cleanarchitecture.domain.usecase.content.accessability;

import by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase;

import toothpick.Factory;
import toothpick.Scope;

import unnamed.AccessRepository;

/**
 * Factory class used to create instances of {@link ContentAccessUseCase ContentAccessUseCase } with toothpick.
 */
public final class ContentAccessUseCase__Factory implements Factory<ContentAccessUseCase> {

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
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
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public ContentAccessUseCase createInstance(Scope scope) {
    // Both dependencies are looked up before construction. If toothpick cannot provide either
    // type, the call fails here and the use case is never built.
    Scope targetScope = getTargetScope(scope);
    AccessRepository accessRepository = targetScope.getInstance(AccessRepository.class);
    ConfigUseCase configUseCase = targetScope.getInstance(ConfigUseCase.class);
    return new ContentAccessUseCase(accessRepository, configUseCase);
  }
}
