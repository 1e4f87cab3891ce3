/*
 * Toothpick factory for AudioShowDetailsMapper. createInstance looks up six collaborators in the
 * target scope: the image resolver, the rating and certification mappers, the cast-member and
 * named-item mappers, and AudioShowDetailsItemPartMapper. It then runs a not-null check on each
 * one before constructing the mapper. The annotation flags are all false, so the binding is
 * unscoped and not shared.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.audioshow;

import by.a1.common.cleanarchitecture.data.mapper.content.base.ContentCastMemberMapper;
import by.a1.common.cleanarchitecture.data.mapper.content.base.ContentCertificationRatingMapper;
import by.a1.common.cleanarchitecture.data.mapper.content.base.ContentItemWithNameMapper;
import by.a1.common.cleanarchitecture.data.mapper.rating.RatingMapper;
import by.a1.common.cleanarchitecture.domain.usecase.image.ImageUrlResolver;

import toothpick.Factory;
import toothpick.Scope;

import kotlin.jvm.internal.Intrinsics;

public final class AudioShowDetailsMapper__Factory implements Factory<AudioShowDetailsMapper> {
  @Override
   public AudioShowDetailsMapper createInstance(Scope scope) {
    // Going through getTargetScope keeps the lookups and the scope flags consistent; here it is
    // the caller's scope, unchanged.
    Scope targetScope = getTargetScope(scope);
    ImageUrlResolver imageUrlResolver = targetScope.getInstance(ImageUrlResolver.class);
    RatingMapper ratingMapper = targetScope.getInstance(RatingMapper.class);
    ContentCertificationRatingMapper contentCertificationRatingMapper = targetScope.getInstance(ContentCertificationRatingMapper.class);
    ContentCastMemberMapper contentCastMemberMapper = targetScope.getInstance(ContentCastMemberMapper.class);
    ContentItemWithNameMapper contentItemWithNameMapper = targetScope.getInstance(ContentItemWithNameMapper.class);
    AudioShowDetailsItemPartMapper audioShowDetailsItemPartMapper = targetScope.getInstance(AudioShowDetailsItemPartMapper.class);
    // The checks follow the order of the lookups and name each dependency, so every check is
    // labelled with the binding it covers.
    Intrinsics.checkNotNullParameter(imageUrlResolver, "imageUrlResolver");
    Intrinsics.checkNotNullParameter(ratingMapper, "ratingMapper");
    Intrinsics.checkNotNullParameter(contentCertificationRatingMapper, "contentCertificationRatingMapper");
    Intrinsics.checkNotNullParameter(contentCastMemberMapper, "contentCastMemberMapper");
    Intrinsics.checkNotNullParameter(contentItemWithNameMapper, "contentItemWithNameMapper");
    Intrinsics.checkNotNullParameter(audioShowDetailsItemPartMapper, "audioShowDetailsItemPartMapper");
    return new AudioShowDetailsMapper();
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * There is no provides-singleton flag, so Toothpick does not treat this binding as one shared
   * instance.
   */
  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  /**
   * The factory is not scoped, so it builds from whatever scope it is given.
   */
  @Override
  public boolean hasScopeAnnotation() {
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

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
