/*
 * Toothpick factory for PaymentHistoryEntryMapper; like the other factories it answers false to
 * every annotation query and keeps the caller's scope.
 */
package by.a1.common.cleanarchitecture.data.mapper.payments;

import by.a1.common.cleanarchitecture.data.mapper.product.MoneyMapper;

import toothpick.Factory;
import toothpick.Scope;

import kotlin.jvm.internal.Intrinsics;

public final class PaymentHistoryEntryMapper__Factory implements Factory<PaymentHistoryEntryMapper> {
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

  @Override public PaymentHistoryEntryMapper createInstance(Scope scope) {
    // A MoneyMapper must be resolvable from the scope and is passed to
    // Intrinsics.checkNotNullParameter under the name moneyMapper before the mapper is built;
    // the mapper itself takes no arguments.
    Scope targetScope = getTargetScope(scope);
    MoneyMapper moneyMapper = targetScope.getInstance(MoneyMapper.class);
    Intrinsics.checkNotNullParameter(moneyMapper, "moneyMapper");
    return new PaymentHistoryEntryMapper();
  }
}
