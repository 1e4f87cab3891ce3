/*
 * Supplies GetStreamForPlayableContent objects to a Toothpick scope: createInstance resolves a
 * StreamRepository and a DownloadsManager from the target scope and passes both to the
 * constructor, and every flag method returns false, so no scope, singleton or releasable marking
 * is reported.
 */
package by.a1.common.content.stream.cases;

import by.a1.common.content.stream.StreamRepository;
import by.a1.common.features.downloads.DownloadsManager;

import toothpick.Factory;
import toothpick.Scope;

public final class GetStreamForPlayableContent__Factory implements Factory<GetStreamForPlayableContent> {
  @Override
  public GetStreamForPlayableContent createInstance(Scope scope) {
    // The target scope is the caller's own scope, because getTargetScope returns its argument
    // unchanged.
    Scope targetScope = getTargetScope(scope);
    StreamRepository streamRepository = targetScope.getInstance(StreamRepository.class);
    DownloadsManager downloadsManager = targetScope.getInstance(DownloadsManager.class);
    // The arguments follow the constructor's order, repository first and downloads manager second,
    // and a new object is built on every call.
    return new GetStreamForPlayableContent(streamRepository, downloadsManager);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasScopeAnnotation() {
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

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }
}
