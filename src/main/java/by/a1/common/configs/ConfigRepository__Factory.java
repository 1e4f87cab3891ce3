/*
 * Builds a ConfigRepository for Toothpick. It takes Resources, AppPreferences and ApiProvider from
 * the requesting scope and passes them to the constructor in that order. Every annotation flag
 * reports false, so Toothpick treats the type as unscoped and calls createInstance again for each
 * injection instead of reusing one instance.
 */
package by.a1.common.configs;

import android.content.res.Resources;

import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider;
import by.a1.datastore.repository.AppPreferences;

import toothpick.Factory;
import toothpick.Scope;

public final class ConfigRepository__Factory implements Factory<ConfigRepository> {
  @Override
  public ConfigRepository createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    Resources resources = targetScope.getInstance(Resources.class);
    AppPreferences appPreferences = targetScope.getInstance(AppPreferences.class);
    ApiProvider apiProvider = targetScope.getInstance(ApiProvider.class);
    return new ConfigRepository(resources, appPreferences, apiProvider);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // The incoming scope is returned unchanged because there is no scope annotation, so all three
    // lookups use whichever scope asked for the repository.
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
