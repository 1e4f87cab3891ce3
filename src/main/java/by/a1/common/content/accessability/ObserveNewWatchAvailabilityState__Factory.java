/*
 * Builds an ObserveNewWatchAvailabilityState for Toothpick from ten dependencies resolved out of
 * one scope, then hands them to its constructor. One of them is AccessRepository, which the scope
 * may produce through AccessRepository__Factory, so that repository's seven dependencies must also
 * be resolvable from this scope. Every annotation flag is false, so this factory adds no scoping
 * or singleton caching of its own.
 */
package by.a1.common.content.accessability;

import by.a1.common.cleanarchitecture.domain.usecase.UserUseCase;
import by.a1.common.cleanarchitecture.domain.usecase.account.AccountUseCase;
import by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase;
import by.a1.common.content.channels.blackouts.BlackoutsRepository;
import by.a1.common.content.purchasableContent.PurchasableContentRepository;
import by.a1.common.content.watchprogress.WatchProgressRepository;
import by.a1.common.users.access.ContentAccessResolver;
import by.a1.common.users.security.PinManager;
import by.a1.datastore.repository.AppPreferences;

import toothpick.Factory;
import toothpick.Scope;

public final class ObserveNewWatchAvailabilityState__Factory implements Factory<ObserveNewWatchAvailabilityState> {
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
  public ObserveNewWatchAvailabilityState createInstance(Scope scope) {
    // The target scope is the scope passed in, so a missing binding for any of the ten types makes
    // its getInstance call fail and no instance is built.
    Scope currentScope = getTargetScope(scope);
    ConfigUseCase configUseCase = currentScope.getInstance(ConfigUseCase.class);
    AccessRepository accessRepository = currentScope.getInstance(AccessRepository.class);
    PurchasableContentRepository purchasableContentRepository = currentScope.getInstance(PurchasableContentRepository.class);
    BlackoutsRepository blackoutsRepository = currentScope.getInstance(BlackoutsRepository.class);
    PinManager pinManager = currentScope.getInstance(PinManager.class);
    AppPreferences appPreferences = currentScope.getInstance(AppPreferences.class);
    ContentAccessResolver contentAccessResolver = currentScope.getInstance(ContentAccessResolver.class);
    UserUseCase userUseCase = currentScope.getInstance(UserUseCase.class);
    AccountUseCase accountUseCase = currentScope.getInstance(AccountUseCase.class);
    WatchProgressRepository watchProgressRepository = currentScope.getInstance(WatchProgressRepository.class);
    // All ten argument types differ, so a wrong order would not compile; the new object is
    // returned without the factory keeping any reference to it.
    ObserveNewWatchAvailabilityState observeNewWatchAvailabilityState = new ObserveNewWatchAvailabilityState(configUseCase, accessRepository, purchasableContentRepository, blackoutsRepository, pinManager, appPreferences, contentAccessResolver, userUseCase, accountUseCase, watchProgressRepository);
    return observeNewWatchAvailabilityState;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
