/*
 * Toothpick factory for MatchInfoMapper: it resolves the event-info mapper and the image URL
 * resolver from the requesting scope and passes them straight to the constructor. No null checks
 * happen here because the constructor performs them itself, and all annotation flags are false, so
 * a new instance is built per request.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.sport.matches;

import by.a1.common.cleanarchitecture.data.mapper.content.events.ProgramEventInfoMapper;
import by.a1.common.cleanarchitecture.domain.usecase.image.ImageUrlResolver;

import toothpick.Factory;
import toothpick.Scope;

public final class MatchInfoMapper__Factory implements Factory<MatchInfoMapper> {
  @Override
  public MatchInfoMapper createInstance(Scope scope) {
    Scope target = getTargetScope(scope);
    ProgramEventInfoMapper programEventInfoMapper = target.getInstance(by.a1.common.cleanarchitecture.data.mapper.content.events.ProgramEventInfoMapper.class);
    ImageUrlResolver imageUrlResolver = target.getInstance(by.a1.common.cleanarchitecture.domain.usecase.image.ImageUrlResolver.class);
    // Argument order must match the constructor: event-info mapper first, resolver second.
    return new MatchInfoMapper(programEventInfoMapper, imageUrlResolver);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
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
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
