/*
 * Builds ContentAccessResolver for Toothpick from an Ntp helper, AppPreferences and ConfigUseCase
 * resolved in the scope it is called with. Because every annotation flag returns false, Toothpick
 * keeps no singleton of it and binds it to no particular scope.
 */
package by.a1.common.users.access;

import by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase;
import by.a1.common.helpers.time.Ntp;
import by.a1.datastore.repository.AppPreferences;

import toothpick.Factory;
import toothpick.Scope;

public final class ContentAccessResolver__Factory implements Factory<ContentAccessResolver> {
  @Override
  public ContentAccessResolver createInstance(Scope scope) {
    // All three lookups use the caller's scope, since getTargetScope hands that scope straight
    // back.
    Scope targetScope = getTargetScope(scope);
    Ntp param0 = targetScope.getInstance(Ntp.class);
    AppPreferences param1 = targetScope.getInstance(AppPreferences.class);
    ConfigUseCase param2 = targetScope.getInstance(ConfigUseCase.class);
    return new ContentAccessResolver(param0, param1, param2);
  }

  @Override
  public boolean hasReleasableAnnotation() {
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
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
