/*
 * Toothpick factory for AudioShowDetailsItemPartMapper. createInstance resolves three
 * collaborators from the target scope, passes each to a not-null check and then builds the mapper.
 * The remaining overrides report that the class carries no scope, singleton or releasable
 * annotation.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.audioshow;

import by.a1.common.cleanarchitecture.data.mapper.stream.StreamInfoMapper;
import by.a1.common.cleanarchitecture.domain.usecase.image.ImageUrlResolver;

import toothpick.Factory;
import toothpick.Scope;

import kotlin.jvm.internal.Intrinsics;

public final class AudioShowDetailsItemPartMapper__Factory implements Factory<AudioShowDetailsItemPartMapper> {
  @Override
   public AudioShowDetailsItemPartMapper createInstance(Scope scope) {
    // getTargetScope returns the given scope, so every lookup happens in the caller's scope.
    Scope targetScope = getTargetScope(scope);
    AudioShowDetailsMapper audioShowDetailsMapper = targetScope.getInstance(AudioShowDetailsMapper.class);
    StreamInfoMapper streamInfoMapper = targetScope.getInstance(StreamInfoMapper.class);
    ImageUrlResolver imageUrlResolver = targetScope.getInstance(ImageUrlResolver.class);
    // The checks run only after all three lookups, so every getInstance call is made before any
    // check.
    Intrinsics.checkNotNullParameter(audioShowDetailsMapper, "audioShowDetailsMapper");
    Intrinsics.checkNotNullParameter(streamInfoMapper, "streamInfoMapper");
    Intrinsics.checkNotNullParameter(imageUrlResolver, "imageUrlResolver");
    return new AudioShowDetailsItemPartMapper();
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * With all flags false, Toothpick keeps no shared instance and calls createInstance for each
   * request.
   */
  @Override
  public boolean hasProvidesSingletonAnnotation() {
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

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
