/*
 * Toothpick factory that builds a RadioItemMapper from four collaborators taken out of the scope
 * it is given. Every annotation flag reports false, so the mapper is neither a singleton nor
 * scoped, and each request gets a new instance.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.radio;

import by.a1.common.cleanarchitecture.data.mapper.content.base.ContentCertificationRatingMapper;
import by.a1.common.cleanarchitecture.data.mapper.content.base.ContentItemWithNameMapper;
import by.a1.common.cleanarchitecture.domain.usecase.image.ImageUrlResolver;

import toothpick.Factory;
import toothpick.Scope;

public final class RadioItemMapper__Factory implements Factory<RadioItemMapper> {
  @Override
  public RadioItemMapper createInstance(Scope scope) {
    // getTargetScope returns the scope unchanged, so the dependencies resolve from the caller's
    // scope.
    Scope targetScope = getTargetScope(scope);
    RadioLiveStreamMapper radioLiveStreamMapper = targetScope.getInstance(RadioLiveStreamMapper.class);
    ImageUrlResolver imageUrlResolver = targetScope.getInstance(ImageUrlResolver.class);
    ContentItemWithNameMapper contentItemWithNameMapper = targetScope.getInstance(ContentItemWithNameMapper.class);
    ContentCertificationRatingMapper contentCertificationRatingMapper = targetScope.getInstance(ContentCertificationRatingMapper.class);
    // The argument order must match the constructor: live stream mapper, image resolver, genre
    // mapper, then rating mapper.
    return new RadioItemMapper(radioLiveStreamMapper, imageUrlResolver, contentItemWithNameMapper, contentCertificationRatingMapper);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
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
