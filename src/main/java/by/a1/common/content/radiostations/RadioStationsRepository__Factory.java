package by.a1.common.content.radiostations;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Builds RadioStationsRepository for Toothpick around a RadioStationsApiInterface resolved from
 * the requesting scope. Every annotation flag is false, so Toothpick creates a new repository on
 * each request rather than caching one per scope.
 */
public final class RadioStationsRepository__Factory implements Factory<RadioStationsRepository> {
  @Override
  public RadioStationsRepository createInstance(Scope scope) {
    // The scope passed in is used directly as the lookup scope, and the API instance comes from
    // whichever binding that scope chain holds.
    Scope targetScope = getTargetScope(scope);
    RadioStationsApiInterface radioStationsApiInterface = targetScope.getInstance(RadioStationsApiInterface.class);
    return new RadioStationsRepository(radioStationsApiInterface);
  }
  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }
  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }
  @Override
  public boolean hasProvidesReleasableAnnotation() {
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
  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }
}
