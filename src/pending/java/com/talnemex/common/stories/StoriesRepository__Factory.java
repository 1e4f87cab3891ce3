/*
 * Lets Toothpick build StoriesRepository objects: createInstance fetches the stories API from the
 * caller's scope and wraps it in a new repository on each call. Every flag method answers false,
 * so the repository carries no singleton, releasable or scope marking.
 */
package com.talnemex.common.stories;

import toothpick.Factory;
import toothpick.Scope;

public final class StoriesRepository__Factory implements Factory<StoriesRepository> {
  @Override
  @SuppressWarnings("unchecked")
  public StoriesRepository createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // Looked up in the same scope that was passed in.
    StoriesApiInterface api = targetScope.getInstance(StoriesApiInterface.class);
    return new StoriesRepository(api);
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
