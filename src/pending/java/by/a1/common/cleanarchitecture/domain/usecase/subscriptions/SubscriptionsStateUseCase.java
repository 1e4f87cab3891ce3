/*
 * Gathers the product use case, the subscriptions-and-products use case and the user-profile use
 * case behind one object so subscription state can draw on all three. Toothpick builds it through
 * the constructor, and all three references are final.
 */
package by.a1.common.cleanarchitecture.domain.usecase.subscriptions;

import by.a1.common.cleanarchitecture.domain.usecase.product.ProductUseCase;
import by.a1.common.cleanarchitecture.domain.usecase.user.profile.UserProfileUseCase;

import toothpick.InjectConstructor;

import kotlin.jvm.internal.Intrinsics;

@InjectConstructor
public final class SubscriptionsStateUseCase {

    public final ProductUseCase productUseCase;
    /**
     * This reference points to the object that owns the changeable timestamped value, set and map,
     * so any state held there is shared with other holders of that same instance.
     */
    public final SubscriptionsAndProductsUseCase subscriptionsAndProductsUseCase;
    public final UserProfileUseCase userProfileUseCase;

    /**
     * Arguments are checked in declaration order through Intrinsics.checkNotNullParameter,
     * and all three checks finish before any field is assigned.
     */
    public SubscriptionsStateUseCase(ProductUseCase productUseCase, SubscriptionsAndProductsUseCase subscriptionsAndProductsUseCase, UserProfileUseCase userProfileUseCase) {
        Intrinsics.checkNotNullParameter(productUseCase, "productUseCase");
        Intrinsics.checkNotNullParameter(subscriptionsAndProductsUseCase, "observeSubscriptionsAndProducts");
        Intrinsics.checkNotNullParameter(userProfileUseCase, "userProfileUseCase");
        this.productUseCase = productUseCase;
        this.subscriptionsAndProductsUseCase = subscriptionsAndProductsUseCase;
        this.userProfileUseCase = userProfileUseCase;
    }
}
