/*
 * Lets Toothpick build ContentStartTelemetry through its no-argument constructor, reading nothing
 * from the scope. Every annotation flag is false, so the instance is neither kept as a singleton
 * nor bound to a particular scope.
 */
package by.a1.common.player.analytics;

import toothpick.Factory;
import toothpick.Scope;

public final class ContentStartTelemetry__Factory implements Factory<ContentStartTelemetry> {
  @Override
  public ContentStartTelemetry createInstance(Scope scope) {
    return new ContentStartTelemetry();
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

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
