/*
 * Toothpick Factory for ViewSummaryMapper with no scope, singleton or releasable annotations; each
 * request yields a new mapper built in the given scope.
 */
package by.a1.common.cleanarchitecture.data.mapper.user.viewsummary;

import toothpick.Factory;
import toothpick.Scope;

public final class ViewSummaryMapper__Factory implements Factory<ViewSummaryMapper> {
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
   * The item mapper is resolved from the given scope, which therefore must also be able to supply
   * the Resources that mapper needs.
   */
  public ViewSummaryMapper createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
      ViewSummaryItemMapper viewSummaryItemMapper = targetScope.getInstance(ViewSummaryItemMapper.class);
    ViewSummaryMapper viewSummaryMapper = new ViewSummaryMapper(viewSummaryItemMapper);
    return viewSummaryMapper;
  }
}
