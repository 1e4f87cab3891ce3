/*
 * Lets toothpick build ContentAccessResolver from the NTP clock, app preferences and config use
 * case, all resolved in the requesting scope. No scope or singleton flag is set, so each
 * resolution runs the constructor again and reads the config interval as it is at that moment.
 */
package by.a1.common.cleanarchitecture.domain.usecase.content.accessability;

import by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase;
import by.a1.datastore.repository.AppPreferences;

import toothpick.Factory;
import toothpick.Scope;

import unnamed.NtpClock;

/**
 * Factory class used to create instances of {@link ContentAccessResolver ContentAccessResolver } with toothpick.
 */
public final class ContentAccessResolver__Factory implements Factory<ContentAccessResolver> {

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
  public ContentAccessResolver createInstance(Scope scope) {
    // Resolution stays in the caller's scope, because getTargetScope returns it unchanged.
    Scope targetScope = getTargetScope(scope);
    NtpClock ntp = targetScope.getInstance(NtpClock.class);
    AppPreferences appPreferences = targetScope.getInstance(AppPreferences.class);
    ConfigUseCase configUseCase = targetScope.getInstance(ConfigUseCase.class);
    // The arguments are passed in the constructor's parameter order: clock, preferences, then
    // config.
    return new ContentAccessResolver(ntp, appPreferences, configUseCase);
  }
}
