/*
 * Keeps one shared product stream driven by the user profile and joins it with payments to answer
 * product queries. The constructor maps each profile emission through ProductFetchFunction, wraps
 * that in ConflatedFlow, maps it through an adapter, and shares the result in the application
 * coroutine scope. observeProduct combines the payments flow for the given promo code with that
 * shared stream and loads the requested products through ProductLoadFunction.
 */
package by.a1.common.cleanarchitecture.domain.usecase.product;

import by.a1.common.cleanarchitecture.domain.model.promo.promocode.PromoCodeItem;
import by.a1.common.cleanarchitecture.domain.usecase.payment.PaymentsUseCase;
import by.a1.common.cleanarchitecture.domain.usecase.subscriptions.SubscriptionUseCase;
import by.a1.common.cleanarchitecture.domain.usecase.user.profile.UserProfileUseCase;

import java.util.List;

import toothpick.InjectConstructor;

import by.a1.coroutines.AppCoroutineScopes;
import unnamed.CombinedFlow;
import unnamed.ConflatedFlow;
import unnamed.FlowUtils;
import unnamed.HotFlow;
import unnamed.MapFlow;
import unnamed.ObservableFlow;
import unnamed.ProductFetchFunction;
import unnamed.ProductLoadFunction;
import unnamed.ProductsRepository;
import unnamed.SharingPolicy;
import unnamed.SuspendAdapter;

@InjectConstructor
public final class ProductUseCase {

    public final ProductsRepository productsRepository;

    public final PaymentsUseCase paymentsUseCase;

    public final UserProfileUseCase userProfileUseCase;

    public final SubscriptionUseCase subscriptionUseCase;

    /**
     * Built once in the constructor. Every observeProduct call maps this same field, so the
     * profile-driven fetch pipeline is shared rather than rebuilt for each caller.
     */
    public final HotFlow productsFlow;

    public ProductUseCase(ProductsRepository productsRepository,
            PaymentsUseCase paymentsUseCase,
            UserProfileUseCase userProfileUseCase,
            SubscriptionUseCase subscriptionUseCase,
            AppCoroutineScopes appCoroutineScopes) {
        this.productsRepository = productsRepository;
        this.paymentsUseCase = paymentsUseCase;
        this.userProfileUseCase = userProfileUseCase;
        this.subscriptionUseCase = subscriptionUseCase;
        // The profile source drives the fetch, so each profile emission feeds
        // ProductFetchFunction.
        ObservableFlow profileFlow = FlowUtils.asFlow(userProfileUseCase.profileStorage.source.profile);
        ConflatedFlow conflatedFlow = new ConflatedFlow(
                new MapFlow(
                        profileFlow,
                        new ProductFetchFunction(this, null, 12),
                        4),
                2);
        SuspendAdapter adapter = new SuspendAdapter(2, 14, null);
        // Shared in the application scope, so the upstream's lifetime is tied to that scope rather
        // than to any single collector.
        this.productsFlow = FlowUtils.shareIn(
                new MapFlow(conflatedFlow, adapter), appCoroutineScopes.applicationScope, SharingPolicy.DEFAULT, 0);
    }

    // Set bits of mask reset list1 (1), list2 (2) and promoCode (4) to null.
    public static CombinedFlow observeProduct(ProductUseCase productUseCase,
            List list1,
            List list2,
            PromoCodeItem promoCode,
            int mask
    ) {
        // Worked example: PurchasableUseCase passes mask 2, which is binary 010. Bit 1 is clear,
        // so list1 stays; bit 2 is set, so list2 becomes null; bit 4 is clear, so the promo code
        // stays.
        if ((mask & 1) != 0) {
            list1 = null;
        }

        if ((mask & 2) != 0) {
            list2 = null;
        }

        if ((mask & 4) != 0) {
            promoCode = (PromoCodeItem) null;
        }

        // Without a promo code, null is passed as the code.
        CombinedFlow paymentsFlow = productUseCase.paymentsUseCase.observePayments(promoCode != null ? promoCode.code : null);
        MapFlow productsMapFlow = new MapFlow(productUseCase.productsFlow, new SuspendAdapter(2, 13, null));
        // The load function captures the promo code, this use case and both lists after masking,
        // so it sees the values left once the mask has been applied.
        ProductLoadFunction loadFunction = new ProductLoadFunction(promoCode, productUseCase, list1, list2, null);
        // Joins the payments stream with the shared products stream; the load function receives
        // values from both.
        return new CombinedFlow(paymentsFlow, productsMapFlow, loadFunction);
    }
}
