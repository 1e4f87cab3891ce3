/*
 * Converts a possibly null MoneyResponse into a MoneyItem through a static method that needs no
 * instance state.
 */
package by.a1.common.cleanarchitecture.data.mapper.product;

import by.a1.common.cleanarchitecture.data.model.product.MoneyResponse;
import by.a1.common.payments.products.items.MoneyItem;

import toothpick.InjectConstructor;

@InjectConstructor
public final class MoneyMapper {
    /**
     * Null input or null fields give MoneyItem("", 0, ""). For example, value 1500 with currency
     * "BYN" and no formatted text gives MoneyItem("", 1500, "BYN"). Note that the constructor
     * takes the formatted text first.
     */
    public static MoneyItem toMoneyItem(MoneyResponse moneyResponse) {
        long j;
        Long value;
        String str;
        String str2;

        if (moneyResponse == null || (value = moneyResponse.getValue()) == null) {
            j = 0;
        } else {
            j = value.longValue();
        }

        if (moneyResponse == null || (str = moneyResponse.getFormatted()) == null) {
            str = "";
        }

        if (moneyResponse == null || (str2 = moneyResponse.getCurrency()) == null) {
            str2 = "";
        }

        return new MoneyItem(str, j, str2);
    }
}
