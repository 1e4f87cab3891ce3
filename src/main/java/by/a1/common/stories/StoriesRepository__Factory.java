/*
 * Creates StoriesRepository for Toothpick by looking up its StoriesApiInterface in the requesting
 * scope and passing it to the constructor.
 */
package by.a1.common.stories;

import toothpick.Factory;
import toothpick.Scope;

public final class StoriesRepository__Factory implements Factory<StoriesRepository> {
  @Override public StoriesRepository createInstance(Scope scope) {
    Scope scope1 = getTargetScope(scope);
    StoriesApiInterface storiesApiInterface = scope1.getInstance(StoriesApiInterface.class);
    return new StoriesRepository(storiesApiInterface);
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  /**
   * With every annotation flag false, nothing is cached, so each request for StoriesRepository
   * yields a new repository.
   */
  @Override public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }
}
