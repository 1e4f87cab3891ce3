/*
 * Toothpick factory that builds a ProductPhaseMapper by fetching its four mapper dependencies from
 * the given scope and handing them to the constructor. It reports no scope, singleton or
 * releasable annotation, so the created mapper is not cached in any scope.
 */
package by.a1.common.cleanarchitecture.data.mapper.product;

import by.a1.common.cleanarchitecture.data.mapper.period.PeriodMapper;
import by.a1.common.cleanarchitecture.data.mapper.promocode.info.PromoInfoMapper;

import toothpick.Factory;
import toothpick.Scope;

public final class ProductPhaseMapper__Factory implements Factory<ProductPhaseMapper> {
  @Override
  public ProductPhaseMapper createInstance(Scope scope) {
    // getTargetScope returns its argument unchanged, so all four lookups resolve in the caller's
    // scope.
    scope = getTargetScope(scope);
    BillingMapper billingMapper = (BillingMapper) scope.getInstance(BillingMapper.class);
    MoneyMapper moneyMapper = (MoneyMapper) scope.getInstance(MoneyMapper.class);
    PeriodMapper periodMapper = (PeriodMapper) scope.getInstance(PeriodMapper.class);
    PromoInfoMapper promoInfoMapper = (PromoInfoMapper) scope.getInstance(PromoInfoMapper.class);
    return new ProductPhaseMapper(billingMapper, moneyMapper, periodMapper, promoInfoMapper);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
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
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
