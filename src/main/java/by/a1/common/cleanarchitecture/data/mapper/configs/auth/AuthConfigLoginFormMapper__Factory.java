/*
 * Assembles an AuthConfigLoginFormMapper for Toothpick from three sibling mappers, for
 * confirmation, field formats and cellular auth, each resolved from the requesting scope and
 * passed to the constructor in that order. Going by their factories in this package, only the
 * fields-format mapper needs something further, Resources, so it is the lookup that depends on
 * what the scope has bound.
 */
package by.a1.common.cleanarchitecture.data.mapper.configs.auth;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class AuthConfigLoginFormMapper__Factory implements Factory<AuthConfigLoginFormMapper> {
  @Override
  public AuthConfigLoginFormMapper createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    AuthConfigConfirmationMapper authConfigConfirmationMapper = targetScope.getInstance(AuthConfigConfirmationMapper.class);
    AuthConfigFieldsFormatMapper authConfigFieldsFormatMapper = targetScope.getInstance(AuthConfigFieldsFormatMapper.class);
    AuthConfigCellularAuthMapper authConfigCellularAuthMapper = targetScope.getInstance(AuthConfigCellularAuthMapper.class);
    // Argument order must match the constructor's parameter order; the three types differ, so a
    // swap would fail to compile rather than miswire.
    return new AuthConfigLoginFormMapper(authConfigConfirmationMapper, authConfigFieldsFormatMapper, authConfigCellularAuthMapper);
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
