/*
 * Builds WatchAvailabilityStateUseCase for toothpick by resolving its ten collaborators from the
 * requesting scope and passing them to the constructor in declaration order. No scope, singleton
 * or releasable annotation is reported, so toothpick builds a new instance on each resolution.
 * Each collaborator is resolved through its own binding or factory, such as the
 * ContentAccessResolver and ContentAccessUseCase factories.
 */
package by.a1.common.cleanarchitecture.domain.usecase.content.accessability.watchavailability;

import by.a1.common.cleanarchitecture.domain.usecase.account.AccountUseCase;
import by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase;
import by.a1.common.cleanarchitecture.domain.usecase.content.PurchasableContentUseCase;
import by.a1.common.cleanarchitecture.domain.usecase.content.accessability.ContentAccessResolver;
import by.a1.common.cleanarchitecture.domain.usecase.content.accessability.ContentAccessUseCase;
import by.a1.common.cleanarchitecture.domain.usecase.continuewatching.ContinueWatchingUseCase;
import by.a1.common.cleanarchitecture.domain.usecase.user.PinManager;
import by.a1.common.cleanarchitecture.domain.usecase.user.profile.UserProfileUseCase;
import by.a1.datastore.repository.AppPreferences;

import toothpick.Factory;
import toothpick.Scope;

import unnamed.BlackoutsRepository;

/**
 * Factory class used to create instances of {@link WatchAvailabilityStateUseCase WatchAvailabilityStateUseCase } with
 * toothpick.
 */
public final class WatchAvailabilityStateUseCase__Factory implements Factory<WatchAvailabilityStateUseCase> {

  /**
   * Returning the given scope keeps the instance and all its dependencies in the caller's scope.
   */
  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * These flags tell toothpick there is nothing to release when the scope closes and no singleton
   * to reuse.
   */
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
  public WatchAvailabilityStateUseCase createInstance(Scope scope) {
    // All ten lookups come before construction. A failure resolving any one of them, including a
    // failure inside a collaborator's own factory, stops creation before the constructor runs.
    Scope targetScope = getTargetScope(scope);
    ConfigUseCase configUseCase = targetScope.getInstance(ConfigUseCase.class);
    ContentAccessUseCase contentAccessUseCase = targetScope.getInstance(ContentAccessUseCase.class);
    PurchasableContentUseCase purchasableContentUseCase = targetScope.getInstance(PurchasableContentUseCase.class);
    BlackoutsRepository blackoutsRepository = targetScope.getInstance(BlackoutsRepository.class);
    PinManager pinManager = targetScope.getInstance(PinManager.class);
    AppPreferences appPreferences = targetScope.getInstance(AppPreferences.class);
    ContentAccessResolver contentAccessResolver = targetScope.getInstance(ContentAccessResolver.class);
    UserProfileUseCase userProfileUseCase = targetScope.getInstance(UserProfileUseCase.class);
    AccountUseCase accountUseCase = targetScope.getInstance(AccountUseCase.class);
    ContinueWatchingUseCase continueWatchingUseCase = targetScope.getInstance(ContinueWatchingUseCase.class);
    // All ten parameter types are distinct, so a misordered argument fails to compile rather than
    // wiring the wrong object. Reordering the constructor means updating this call.
    return new WatchAvailabilityStateUseCase(configUseCase, contentAccessUseCase, purchasableContentUseCase, blackoutsRepository, pinManager, appPreferences, contentAccessResolver, userProfileUseCase, accountUseCase, continueWatchingUseCase);
  }
}
