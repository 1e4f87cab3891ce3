/*
 * Toothpick factory that creates a new, unscoped BillingMapper on every call. It fetches the
 * MoneyMapper and BillingPriceMapper from the scope it is given.
 */
package by.a1.common.cleanarchitecture.data.mapper.product;

import toothpick.Factory;
import toothpick.Scope;

public final class BillingMapper__Factory implements Factory<BillingMapper> {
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
  public BillingMapper createInstance(Scope scope) {
    // getTargetScope returns the scope unchanged, so both dependencies are resolved in the
    // caller's own scope, in constructor-argument order.
    Scope targetScope = getTargetScope(scope);
    MoneyMapper moneyMapper = targetScope.getInstance(MoneyMapper.class);
    BillingPriceMapper billingPriceMapper = targetScope.getInstance(BillingPriceMapper.class);
    BillingMapper billingMapper = new BillingMapper(moneyMapper, billingPriceMapper);
    return billingMapper;
  }
}
