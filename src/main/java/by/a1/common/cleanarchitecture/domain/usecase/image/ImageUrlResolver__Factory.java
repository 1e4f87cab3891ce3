/*
 * Creates ImageUrlResolver objects for Toothpick around an ImageMapper resolved from the
 * requesting scope. None of the lifecycle flags is set.
 */
package by.a1.common.cleanarchitecture.domain.usecase.image;

import by.a1.common.cleanarchitecture.data.mapper.image.ImageMapper;

import toothpick.Factory;
import toothpick.Scope;

public final class ImageUrlResolver__Factory implements Factory<ImageUrlResolver> {
  @Override
  public ImageUrlResolver createInstance(Scope scope) {
    // The scope lookup and the construction happen in one expression. getTargetScope returns the
    // given scope, so the ImageMapper comes from the caller's bindings.
    ImageMapper objectImageMapper = getTargetScope(scope).getInstance(ImageMapper.class);
    return new ImageUrlResolver(objectImageMapper);
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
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

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
}
