/*
 * Builds AudioShowDetailsRepositoryImpl for Toothpick. It resolves an ApiProvider and four
 * mappers, for details, item parts, storage time and typed items, from the given scope. Each value
 * goes through checkParameterNotNull under its name, and the repository is then created with its
 * no-argument constructor.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.content.audioshow;

import by.a1.common.cleanarchitecture.data.mapper.content.audioshow.AudioShowDetailsItemPartMapper;
import by.a1.common.cleanarchitecture.data.mapper.content.audioshow.AudioShowDetailsMapper;
import by.a1.common.cleanarchitecture.data.mapper.content.base.ContentStorageTimeMapper;
import by.a1.common.cleanarchitecture.data.mapper.content.base.ContentTypedItemMapper;
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider;

import toothpick.Factory;
import toothpick.Scope;

import kotlin.jvm.internal.Intrinsics;

public final class AudioShowDetailsRepositoryImpl__Factory implements Factory<AudioShowDetailsRepositoryImpl> {
  @Override
  public AudioShowDetailsRepositoryImpl createInstance(Scope scope) {
    // All five lookups happen before any check, so every binding is resolved even when an earlier
    // one comes back null.
    Scope targetScope = getTargetScope(scope);
    ApiProvider apiProvider = targetScope.getInstance(ApiProvider.class);
    AudioShowDetailsMapper audioShowDetailsMapper = targetScope.getInstance(AudioShowDetailsMapper.class);
    AudioShowDetailsItemPartMapper audioShowDetailsItemPartMapper = targetScope.getInstance(AudioShowDetailsItemPartMapper.class);
    ContentStorageTimeMapper contentStorageTimeMapper = targetScope.getInstance(ContentStorageTimeMapper.class);
    ContentTypedItemMapper contentTypedItemMapper = targetScope.getInstance(ContentTypedItemMapper.class);
    // Checks run in lookup order, and each name passed matches its variable, so a failure points
    // at the binding involved.
    Intrinsics.checkNotNullParameter(apiProvider, "apiProvider");
    Intrinsics.checkNotNullParameter(audioShowDetailsMapper, "audioShowDetailsMapper");
    Intrinsics.checkNotNullParameter(audioShowDetailsItemPartMapper, "audioShowDetailsItemPartMapper");
    Intrinsics.checkNotNullParameter(contentStorageTimeMapper, "contentStorageTimeMapper");
    Intrinsics.checkNotNullParameter(contentTypedItemMapper, "contentTypedItemMapper");
    return new AudioShowDetailsRepositoryImpl();
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // Lookups use the scope supplied by the caller rather than a parent scope.
    return scope;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    // No singleton, releasable or scope flag is reported for this type.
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
