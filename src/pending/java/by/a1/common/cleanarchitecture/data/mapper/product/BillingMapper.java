/*
 * Builds a Billing from a possibly null BillingResponse. It combines the type string, the
 * top-level price converted through MoneyMapper, and one BillingPrice per entry in the prices
 * list, each pairing a PaymentMethodType resolved by key with its money. Missing parts fall back
 * to "", to a MoneyItem built from null, or to EmptyItemList.INSTANCE, so absent fields never stop
 * the mapping.
 */
package by.a1.common.cleanarchitecture.data.mapper.product;

import by.a1.common.cleanarchitecture.data.model.product.BillingPriceResponse;
import by.a1.common.cleanarchitecture.data.model.product.BillingResponse;
import by.a1.common.cleanarchitecture.data.model.product.MoneyResponse;
import by.a1.common.cleanarchitecture.domain.model.payments.PaymentMethodType;
import by.a1.common.cleanarchitecture.domain.model.product.Billing;
import by.a1.common.cleanarchitecture.domain.model.product.BillingPrice;
import by.a1.common.payments.products.items.MoneyItem;

import java.util.ArrayList;
import java.util.List;

import toothpick.InjectConstructor;

import kotlin.jvm.internal.Intrinsics;
import unnamed.EmptyItemList;
import kotlin.collections.CollectionsKt;
import unnamed.PaymentMethodKeySelector;
import unnamed.ValueSelector;

@InjectConstructor
public final class BillingMapper {

    public final MoneyMapper moneyMapper;
    public final BillingPriceMapper billingPriceMapper;

    public BillingMapper(MoneyMapper moneyMapper, BillingPriceMapper billingPriceMapper) {
        Intrinsics.checkNotNullParameter(moneyMapper, "moneyMapper");
        Intrinsics.checkNotNullParameter(billingPriceMapper, "billingPriceMapper");
        this.moneyMapper = moneyMapper;
        this.billingPriceMapper = billingPriceMapper;
    }

    /**
     * For example, a response with type "x", a null price and two prices entries gives
     * Billing("x", MoneyItem("", 0, ""), [two BillingPrice]). A null prices list gives an empty
     * list rather than null.
     */
    public final Billing toBilling(BillingResponse billingResponse) {
        String str;
        Iterable prices;
        List billingPriceItems;

        if (billingResponse == null || (str = billingResponse.getType()) == null) {
            str = "";
        }

        MoneyResponse price = billingResponse != null ? billingResponse.getPrice() : null;
        this.moneyMapper.getClass();
        MoneyItem moneyItem2 = MoneyMapper.toMoneyItem(price);
        if (billingResponse == null || (prices = billingResponse.getPrices()) == null) {
            billingPriceItems = EmptyItemList.INSTANCE;
        } else {
            // The list is presized by collectionSizeOrDefault, with 10 as the default when the
            // size of prices is not known.
            ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(prices, 10));
            billingPriceItems = arrayList;
            for (BillingPriceResponse priceResponse : (Iterable<BillingPriceResponse>) prices) {
                // Null entries are not skipped. They still produce a BillingPrice, with the method
                // resolved from "" and the money built from a null response.
                String paymentMethodType = priceResponse != null ? priceResponse.getPaymentMethodType() : null;
                if (paymentMethodType == null) {
                    paymentMethodType = "";
                }
                ValueSelector[] selectors = {new PaymentMethodKeySelector(21)};
                // first payment method whose key matches, UNKNOWN if none does
                PaymentMethodType methodType = PaymentMethodType.UNKNOWN;
                for (PaymentMethodType candidate : PaymentMethodType.values()) {
                    if (Intrinsics.areEqual(selectors[0].invoke(candidate), paymentMethodType)) {
                        methodType = candidate;
                        break;
                    }
                }
                // Each entry's money goes through the same static conversion as the top-level
                // price, so a missing amount becomes 0 here too.
                MoneyResponse money = priceResponse != null ? priceResponse.getMoney() : null;
                MoneyItem priceMoney = MoneyMapper.toMoneyItem(money);
                arrayList.add(new BillingPrice(methodType, priceMoney));
            }
        }

        return new Billing(str, moneyItem2, billingPriceItems);
    }
}
