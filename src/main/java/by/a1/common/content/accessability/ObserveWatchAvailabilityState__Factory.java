/*
 * Creates ObserveWatchAvailabilityState for Toothpick by resolving six dependencies from the given
 * scope in the constructor's parameter order and passing them straight through. The config,
 * access, purchasable-content and blackout repositories come together with the PIN and
 * age-restriction managers. Building this one object therefore makes the scope supply all six of
 * them. Every annotation flag returns false, leaving the instance unscoped.
 */
package by.a1.common.content.accessability;

import by.a1.common.configs.ConfigRepository;
import by.a1.common.content.channels.blackouts.BlackoutsRepository;
import by.a1.common.content.purchasableContent.PurchasableContentRepository;
import by.a1.common.users.AgeRestrictionManager;
import by.a1.common.users.security.PinManager;

import toothpick.Factory;
import toothpick.Scope;

public final class ObserveWatchAvailabilityState__Factory implements Factory<ObserveWatchAvailabilityState> {
  @Override
  public ObserveWatchAvailabilityState createInstance(Scope scope) {
    // If any of the lookups below has no binding, getInstance fails and the constructor is never
    // reached.
    Scope targetScope = getTargetScope(scope);
    ConfigRepository configRepository = targetScope.getInstance(ConfigRepository.class);
    AccessRepository accessRepository = targetScope.getInstance(AccessRepository.class);
    PurchasableContentRepository purchasableContentRepository = targetScope.getInstance(PurchasableContentRepository.class);
    BlackoutsRepository blackoutsRepository = targetScope.getInstance(BlackoutsRepository.class);
    PinManager pinManager = targetScope.getInstance(PinManager.class);
    AgeRestrictionManager ageRestrictionManager = targetScope.getInstance(AgeRestrictionManager.class);
    return new ObserveWatchAvailabilityState(configRepository, accessRepository, purchasableContentRepository, blackoutsRepository, pinManager, ageRestrictionManager);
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
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
