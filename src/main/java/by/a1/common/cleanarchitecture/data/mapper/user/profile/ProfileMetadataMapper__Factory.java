/*
 * Toothpick Factory for ProfileMetadataMapper that declares no scope, singleton or releasable
 * annotations and needs nothing from the scope.
 */
package by.a1.common.cleanarchitecture.data.mapper.user.profile;

import toothpick.Factory;
import toothpick.Scope;

public final class ProfileMetadataMapper__Factory implements Factory<ProfileMetadataMapper> {
  public boolean hasReleasableAnnotation() {
    return false;
  }

  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  public boolean hasScopeAnnotation() {
    return false;
  }

  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  public boolean hasSingletonAnnotation() {
    return false;
  }

  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * The scope is not consulted because the mapper has no dependencies; each call returns a new
   * instance.
   */
  public ProfileMetadataMapper createInstance(Scope scope) {
    ProfileMetadataMapper profileMetadataMapper = new ProfileMetadataMapper();
    return profileMetadataMapper;
  }
}
