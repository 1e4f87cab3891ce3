/*
 * Gives Toothpick a way to construct AuthConfigConfirmationMapper through its no-argument
 * constructor, without touching the scope it is handed.
 */
package by.a1.common.cleanarchitecture.data.mapper.configs.auth;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class AuthConfigConfirmationMapper__Factory implements Factory<AuthConfigConfirmationMapper> {
  @Override
  public AuthConfigConfirmationMapper createInstance(Scope scope) {
    return new AuthConfigConfirmationMapper();
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    // The releasable flags only matter for cached instances; with both false, releasing a scope
    // leaves nothing of this type to drop.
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
