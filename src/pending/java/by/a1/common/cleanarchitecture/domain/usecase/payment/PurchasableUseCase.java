/*
 * Picks the data source for a purchasable item from the type of its identity. Content identities
 * go to the purchasable content use case, and product identities go to the product use case. In
 * both cases the promo code is passed on and the caller gets back an observable flow.
 */
package by.a1.common.cleanarchitecture.domain.usecase.payment;

import by.a1.common.cleanarchitecture.domain.model.payments.PurchasableIdentity$Content;
import by.a1.common.cleanarchitecture.domain.model.promo.promocode.PromoCodeItem;
import by.a1.common.cleanarchitecture.domain.usecase.content.PurchasableContentUseCase;
import by.a1.common.cleanarchitecture.domain.usecase.product.ProductUseCase;

import kotlin.NoWhenBranchMatchedException;

import toothpick.InjectConstructor;

import java.util.Collections;
import unnamed.CombinedFlow;
import unnamed.MappedFlow;
import unnamed.ObservableFlow;
import unnamed.ProductIdentity;
import unnamed.PurchasableIdentity;

@InjectConstructor
public final class PurchasableUseCase {

    public final PurchasableContentUseCase contentRepository;

    public final ProductUseCase productUseCase;

    public PurchasableUseCase(PurchasableContentUseCase contentRepository, ProductUseCase productUseCase) {
        this.contentRepository = contentRepository;
        this.productUseCase = productUseCase;
    }

    /**
     * The identity types are checked in order. Any other PurchasableIdentity subtype throws
     * NoWhenBranchMatchedException, so a new identity kind needs its own branch here.
     */
    public final ObservableFlow observePurchasable(PurchasableIdentity purchasableIdentity, PromoCodeItem promoCode) {
        ObservableFlow contentFlow;
        if (purchasableIdentity instanceof PurchasableIdentity$Content) {
            contentFlow = contentRepository.getPurchasableContent((PurchasableIdentity$Content) purchasableIdentity, promoCode);
            return contentFlow;
        } else if (purchasableIdentity instanceof ProductIdentity) {
            String id = ((ProductIdentity) purchasableIdentity).id;
            // The product id is wrapped in a one-element list. Mask 2 makes observeProduct null
            // out its second list argument, which is already null, while the id list and the promo
            // code pass through unchanged.
            CombinedFlow productFlow = ProductUseCase.observeProduct(productUseCase, Collections.singletonList(id), null, promoCode, 2);
            // Wrapping the combined flow in a MappedFlow lets this branch return an ObservableFlow
            // like the content branch does.
            return new MappedFlow(productFlow, 3);
        } else {
            throw new NoWhenBranchMatchedException();
        }
    }
}
