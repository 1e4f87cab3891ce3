/*
 * Builds AuthConfigFieldsFormatMapper for Toothpick by looking up Android Resources in the
 * requesting scope and handing it to the constructor; the remaining flags report no singleton,
 * release or scope behaviour.
 */
package by.a1.common.cleanarchitecture.data.mapper.configs.auth;

import android.content.res.Resources;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class AuthConfigFieldsFormatMapper__Factory implements Factory<AuthConfigFieldsFormatMapper> {
  @Override
  public AuthConfigFieldsFormatMapper createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // Resources must already be bound in this scope or an ancestor; otherwise getInstance fails
    // and no mapper is created.
    Resources resources = targetScope.getInstance(Resources.class);
    return new AuthConfigFieldsFormatMapper(resources);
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
  public boolean hasProvidesReleasableAnnotation() {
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
  public boolean hasScopeAnnotation() {
    return false;
  }
}
