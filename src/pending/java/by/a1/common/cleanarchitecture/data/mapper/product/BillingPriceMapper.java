/*
 * Injectable holder for a MoneyMapper received through its constructor. It defines no mapping
 * methods of its own.
 */
package by.a1.common.cleanarchitecture.data.mapper.product;

import toothpick.InjectConstructor;

import kotlin.jvm.internal.Intrinsics;

@InjectConstructor
public final class BillingPriceMapper {
    public BillingPriceMapper(MoneyMapper moneyMapper) {
        Intrinsics.checkNotNullParameter(moneyMapper, "moneyMapper");
        this.moneyMapper = moneyMapper;
    }

    public final MoneyMapper moneyMapper;
}
