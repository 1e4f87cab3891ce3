/*
 * Toothpick factory for the member-less RadioLiveStreamMapper, which needs nothing from the scope.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.radio;

import toothpick.Factory;
import toothpick.Scope;

public final class RadioLiveStreamMapper__Factory implements Factory<RadioLiveStreamMapper> {
  @Override
  public RadioLiveStreamMapper createInstance(Scope scope) {
    // There are no dependencies to resolve, so the scope goes unused here; with every flag false,
    // each request builds a fresh instance.
    return new RadioLiveStreamMapper();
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
