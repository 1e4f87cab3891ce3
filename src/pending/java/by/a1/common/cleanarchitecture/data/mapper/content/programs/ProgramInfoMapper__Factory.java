/*
 * Supplies ProgramInfoMapper to Toothpick. It resolves ImageUrlResolver, ContentCastMemberMapper,
 * ContentItemWithNameMapper and PersonMapper from the given scope and passes them to the
 * constructor in that order, where each is null-checked. getTargetScope returns the given scope
 * and every flag is false, so each request creates a new mapper.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.programs;

import by.a1.common.cleanarchitecture.data.mapper.content.base.ContentCastMemberMapper;
import by.a1.common.cleanarchitecture.data.mapper.content.base.ContentItemWithNameMapper;
import by.a1.common.cleanarchitecture.data.mapper.person.PersonMapper;
import by.a1.common.cleanarchitecture.domain.usecase.image.ImageUrlResolver;

import toothpick.Factory;
import toothpick.Scope;

public final class ProgramInfoMapper__Factory implements Factory<ProgramInfoMapper> {
  @Override
  public ProgramInfoMapper createInstance(Scope scope) {
    // The collaborators are resolved one after another in constructor order, and any missing
    // binding stops creation before the mapper exists.
    Scope targetScope = getTargetScope(scope);
    ImageUrlResolver imageUrlResolver = targetScope.getInstance(ImageUrlResolver.class);
    ContentCastMemberMapper contentCastMemberMapper = targetScope.getInstance(ContentCastMemberMapper.class);
    ContentItemWithNameMapper contentItemWithNameMapper = targetScope.getInstance(ContentItemWithNameMapper.class);
    PersonMapper personMapper = targetScope.getInstance(PersonMapper.class);
    return new ProgramInfoMapper(imageUrlResolver, contentCastMemberMapper, contentItemWithNameMapper, personMapper);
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
