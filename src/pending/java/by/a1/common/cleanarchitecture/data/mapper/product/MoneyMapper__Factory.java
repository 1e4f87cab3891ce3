/*
 * Toothpick factory for MoneyMapper. It reports no scope, singleton or releasable annotations and
 * returns the scope it receives.
 */
package by.a1.common.cleanarchitecture.data.mapper.product;

import toothpick.Factory;
import toothpick.Scope;

public final class MoneyMapper__Factory implements Factory<MoneyMapper> {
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
  public MoneyMapper createInstance(Scope scope) {
    // MoneyMapper has no dependencies, so a new one is built without consulting the scope.
    MoneyMapper moneyMapper = new MoneyMapper();
    return moneyMapper;
  }
}
