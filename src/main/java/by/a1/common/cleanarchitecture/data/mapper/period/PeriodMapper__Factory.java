/*
 * Toothpick factory for PeriodMapper. Every annotation flag is false, so the mapper is neither
 * scoped, singleton nor releasable, and each createInstance call builds a new mapper without
 * looking anything up in the scope.
 */
package by.a1.common.cleanarchitecture.data.mapper.period;

import toothpick.Factory;
import toothpick.Scope;

public final class PeriodMapper__Factory implements Factory<PeriodMapper> {
  @Override
  public boolean hasScopeAnnotation() {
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
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public PeriodMapper createInstance(Scope scope) {
    PeriodMapper periodMapper = new PeriodMapper();
    return periodMapper;
  }
}
