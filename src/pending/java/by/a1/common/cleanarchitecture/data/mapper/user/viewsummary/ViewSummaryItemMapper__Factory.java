/*
 * Toothpick Factory for ViewSummaryItemMapper with no scope, singleton or releasable annotations,
 * so creation happens in the requesting scope.
 */
package by.a1.common.cleanarchitecture.data.mapper.user.viewsummary;

import android.content.res.Resources;

import toothpick.Factory;
import toothpick.Scope;

public final class ViewSummaryItemMapper__Factory implements Factory<ViewSummaryItemMapper> {
  public boolean hasReleasableAnnotation() {
    return false;
  }

  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  public boolean hasScopeAnnotation() {
    return false;
  }

  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  public boolean hasSingletonAnnotation() {
    return false;
  }

  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * Android Resources must be obtainable from the scope because the mapper reads its labels
   * through them; every call builds a new mapper around that instance.
   */
  public ViewSummaryItemMapper createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
      Resources resources = targetScope.getInstance(Resources.class);
    ViewSummaryItemMapper viewSummaryItemMapper = new ViewSummaryItemMapper(resources);
    return viewSummaryItemMapper;
  }
}
