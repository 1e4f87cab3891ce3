/*
 * Toothpick factory for BillingPriceMapper. Every annotation flag is false, so no scope binding,
 * singleton caching or release handling applies.
 */
package by.a1.common.cleanarchitecture.data.mapper.product;

import toothpick.Factory;
import toothpick.Scope;

public final class BillingPriceMapper__Factory implements Factory<BillingPriceMapper> {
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
  public BillingPriceMapper createInstance(Scope scope) {
    // Each call asks the given scope for a MoneyMapper and passes it to a new BillingPriceMapper,
    // so a fresh instance is returned every time.
    Scope targetScope = getTargetScope(scope);
    MoneyMapper moneyMapper = targetScope.getInstance(MoneyMapper.class);
    BillingPriceMapper billingPriceMapper = new BillingPriceMapper(moneyMapper);
    return billingPriceMapper;
  }
}
