/*
 * Toothpick factory that builds a fresh TrailerMapper on every lookup after resolving its three
 * collaborators from the scope it is asked to use.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.trailer;

import by.a1.common.cleanarchitecture.data.mapper.content.playable.PlayableContentInfoFromTrailerMapper;
import by.a1.common.cleanarchitecture.data.mapper.stream.StreamInfoMapper;
import by.a1.common.cleanarchitecture.domain.usecase.image.ImageUrlResolver;

import toothpick.Factory;
import toothpick.Scope;

public final class TrailerMapper__Factory implements Factory<by.a1.common.cleanarchitecture.data.mapper.content.trailer.TrailerMapper> {
  /**
   * Returning the incoming scope means the dependencies resolve from the requesting scope and then
   * its parents.
   */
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

  /**
   * With every annotation flag false, Toothpick neither caches nor releases the created mapper.
   */
  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public TrailerMapper createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    ImageUrlResolver imageUrlResolver = targetScope.getInstance(ImageUrlResolver.class);
    StreamInfoMapper streamInfoMapper = targetScope.getInstance(StreamInfoMapper.class);
    PlayableContentInfoFromTrailerMapper playableContentInfoMapper = targetScope.getInstance(PlayableContentInfoFromTrailerMapper.class);
    // Arguments follow the constructor order of resolver, stream mapper and playable mapper, and
    // each is null-checked there.
    return new TrailerMapper(imageUrlResolver, streamInfoMapper, playableContentInfoMapper);
  }
}
