/*
 * Tells Toothpick how to create a NewsMapper. It looks up an ImageUrlResolver and a
 * StreamInfoMapper in the scope, passes each to a not-null check, then calls the no-argument
 * constructor. Every flag method returns false, so Toothpick neither caches nor scopes the result,
 * and each request gets a new instance.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.news;

import by.a1.common.cleanarchitecture.data.mapper.stream.StreamInfoMapper;
import by.a1.common.cleanarchitecture.domain.usecase.image.ImageUrlResolver;

import toothpick.Factory;
import toothpick.Scope;

import kotlin.jvm.internal.Intrinsics;

public final class NewsMapper__Factory implements Factory<NewsMapper> {
  @Override
  public NewsMapper createInstance(Scope scope) {
    // The lookups run before construction, so a missing binding for either type stops creation at
    // this point.
    Scope targetScope = getTargetScope(scope);
    ImageUrlResolver imageUrlResolver = targetScope.getInstance(ImageUrlResolver.class);
    StreamInfoMapper streamInfoMapper = targetScope.getInstance(StreamInfoMapper.class);
    Intrinsics.checkNotNullParameter(imageUrlResolver, "imageUrlResolver");
    Intrinsics.checkNotNullParameter(streamInfoMapper, "streamInfoMapper");
    return new NewsMapper();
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
