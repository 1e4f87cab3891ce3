/*
 * Toothpick Factory that builds ProfileItemMapper. It reports no scope, singleton or releasable
 * annotations, so the mapper is created in whichever scope asks for it. Each createInstance call
 * resolves a ProfileMetadataMapper and an AvatarItemMapper from that scope before constructing a
 * new mapper.
 */
package by.a1.common.cleanarchitecture.data.mapper.user.profile;

import by.a1.common.cleanarchitecture.data.mapper.user.avatar.AvatarItemMapper;

import toothpick.Factory;
import toothpick.Scope;

public final class ProfileItemMapper__Factory implements Factory<ProfileItemMapper> {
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

  /**
   * Returning the given scope unchanged means no annotation redirects creation to another scope.
   */
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  public ProfileItemMapper createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
      ProfileMetadataMapper profileMetadataMapper = targetScope.getInstance(ProfileMetadataMapper.class);
    AvatarItemMapper avatarItemMapper = targetScope.getInstance(AvatarItemMapper.class);
    ProfileItemMapper profileItemMapper = new ProfileItemMapper(profileMetadataMapper, avatarItemMapper);
    return profileItemMapper;
  }
}
