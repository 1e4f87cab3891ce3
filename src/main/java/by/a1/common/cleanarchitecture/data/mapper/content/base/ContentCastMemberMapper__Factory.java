/*
 * Toothpick factory for ContentCastMemberMapper. It resolves a PersonMapper from the target scope,
 * passes it to a not-null check and then builds the mapper. All annotation flags are false.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.base;

import by.a1.common.cleanarchitecture.data.mapper.person.PersonMapper;

import toothpick.Factory;
import toothpick.Scope;

import kotlin.jvm.internal.Intrinsics;

public final class ContentCastMemberMapper__Factory implements Factory<ContentCastMemberMapper> {
  @Override
   public ContentCastMemberMapper createInstance(Scope scope) {
    // The target scope is the scope passed in, unchanged.
    Scope targetScope = getTargetScope(scope);
    PersonMapper personMapper = targetScope.getInstance(PersonMapper.class);
    // The check is made before the mapper is constructed.
    Intrinsics.checkNotNullParameter(personMapper, "personMapper");
    return new ContentCastMemberMapper();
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
