/*
 * Toothpick factory that assembles a PaymentMapper from its scope; the annotation queries all
 * return false, so each call creates a new instance that is unscoped and not releasable.
 */
package by.a1.common.cleanarchitecture.data.mapper.payments;

import android.content.Context;

import by.a1.common.cleanarchitecture.data.mapper.product.MoneyMapper;

import toothpick.Factory;
import toothpick.Scope;

public final class PaymentMapper__Factory implements Factory<PaymentMapper> {
  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * Context, MoneyMapper and PaymentErrorReasonMapper are looked up from the caller's scope in
   * that order and passed straight to the constructor, so each must be bound or creatable there.
   */
  @Override public PaymentMapper createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    Context context = targetScope.getInstance(Context.class);
    MoneyMapper moneyMapper = targetScope.getInstance(MoneyMapper.class);
    PaymentErrorReasonMapper errorReasonMapper = targetScope.getInstance(PaymentErrorReasonMapper.class);
    return new PaymentMapper(context, moneyMapper, errorReasonMapper);
  }
}
