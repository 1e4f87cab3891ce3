/*
 * Wraps product plan items and payment option items into option objects that share one selected
 * flag, and keeps the purchasable and payments use cases passed in by the injector. Each static
 * mapper walks the list it is given once, in order, and returns a new list of wrappers.
 */
package by.a1.common.cleanarchitecture.domain.usecase.payment;

import by.a1.common.cleanarchitecture.domain.model.payments.PaymentOption;
import by.a1.common.cleanarchitecture.domain.model.payments.PaymentOptionItem;
import by.a1.common.cleanarchitecture.domain.model.product.ProductPlanItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import toothpick.InjectConstructor;

import unnamed.CollectionSizeKt;
import unnamed.ContentPaymentOptionItem;
import unnamed.ProductPlanPaymentOption;

@InjectConstructor
public final class ContentPaymentOptionsUseCase {

    public final PurchasableUseCase purchasableUseCase;

    public final PaymentsUseCase paymentsUseCase;

    /**
     * Not final and not set by the constructor, so it starts as null.
     */
    public PaymentOption paymentOption;

    public ContentPaymentOptionsUseCase(PurchasableUseCase purchasableUseCase, PaymentsUseCase paymentsUseCase) {
        this.purchasableUseCase = purchasableUseCase;
        this.paymentsUseCase = paymentsUseCase;
    }

    /**
     * Produces one ProductPlanPaymentOption per input item, in input order, all with the same
     * selected value. An empty list gives an empty result, and an element that is not a
     * ProductPlanItem throws ClassCastException.
     */
    public static final ArrayList mapPlanItems(ContentPaymentOptionsUseCase contentPaymentOptionsUseCase, List list, boolean selected) {
        // The initial capacity affects allocation only; the result always has exactly as many
        // elements as the input.
        ArrayList destination = new ArrayList(CollectionSizeKt.sizeOrDefault(list, 10));
        Iterator iterator = list.iterator();

        while (iterator.hasNext()) {
            ProductPlanItem item = (ProductPlanItem) iterator.next();
            destination.add(new ProductPlanPaymentOption(item, selected));
        }

        return destination;
    }

    /**
     * Same walk as mapPlanItems, except each element must be a PaymentOptionItem and becomes a
     * ContentPaymentOptionItem.
     */
    public static final ArrayList mapPaymentOptionItems(ContentPaymentOptionsUseCase contentPaymentOptionsUseCase, List list, boolean selected) {
        ArrayList destination = new ArrayList(CollectionSizeKt.sizeOrDefault(list, 10));
        Iterator iterator = list.iterator();

        while (iterator.hasNext()) {
            PaymentOptionItem item = (PaymentOptionItem) iterator.next();
            destination.add(new ContentPaymentOptionItem(item, selected));
        }

        return destination;
    }
}
