/*
 * Toothpick factory that builds ContentCertificationRatingMapper with no dependencies. It reports
 * no scope, singleton or releasable annotation, so each request gets a new instance.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.base;

import toothpick.Factory;
import toothpick.Scope;

public final class ContentCertificationRatingMapper__Factory implements Factory<ContentCertificationRatingMapper> {
  @Override
   public ContentCertificationRatingMapper createInstance(Scope scope) {
    // There are no lookups, so the scope argument is not used here.
    return new ContentCertificationRatingMapper();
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
