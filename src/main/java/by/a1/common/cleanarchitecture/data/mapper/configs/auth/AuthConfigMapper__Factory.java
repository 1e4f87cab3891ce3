/*
 * Creates AuthConfigMapper, the top of the auth mapper chain in this package: it pulls an
 * AuthConfigLoginFormMapper and an AuthConfigMetaDescriptionMapper from the scope, and resolving
 * the first in turn pulls the confirmation, fields-format and cellular mappers plus Resources.
 */
package by.a1.common.cleanarchitecture.data.mapper.configs.auth;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class AuthConfigMapper__Factory implements Factory<AuthConfigMapper> {
  @Override
  public AuthConfigMapper createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    AuthConfigLoginFormMapper authConfigLoginFormMapper = targetScope.getInstance(AuthConfigLoginFormMapper.class);
    AuthConfigMetaDescriptionMapper authConfigMetaDescriptionMapper = targetScope.getInstance(AuthConfigMetaDescriptionMapper.class);
    return new AuthConfigMapper(authConfigLoginFormMapper, authConfigMetaDescriptionMapper);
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
    // Because this reports false, as do the flags of the mappers below it, each AuthConfigMapper
    // request rebuilds that whole chain of mappers.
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
