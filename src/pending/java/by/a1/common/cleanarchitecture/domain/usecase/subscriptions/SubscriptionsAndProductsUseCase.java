/*
 * Combines the user-profile use case with the subscription use case and carries a timestamped
 * value, a set and a map for per-instance state. Toothpick builds it through the constructor. The
 * two use cases are fixed after construction, while the other three fields are changeable.
 */
package by.a1.common.cleanarchitecture.domain.usecase.subscriptions;

import by.a1.common.cleanarchitecture.domain.usecase.user.profile.UserProfileUseCase;
import by.a1.common.content.base.WithTimestamp;

import java.util.HashMap;
import java.util.HashSet;

import toothpick.InjectConstructor;

import kotlin.jvm.internal.Intrinsics;

@InjectConstructor
public final class SubscriptionsAndProductsUseCase {

    public final UserProfileUseCase userProfileUseCase;
    public final SubscriptionUseCase subscriptionUseCase;
    /**
     * The constructor never sets this, so it stays null until other code assigns it. It is the
     * only non-final field.
     */
    public WithTimestamp timestampedValue;
    public final HashSet itemSet;
    public final HashMap itemMap;

    public SubscriptionsAndProductsUseCase(UserProfileUseCase userProfileUseCase, SubscriptionUseCase subscriptionUseCase) {
        Intrinsics.checkNotNullParameter(userProfileUseCase, "userProfileUseCase");
        Intrinsics.checkNotNullParameter(subscriptionUseCase, "subscriptionUseCase");
        this.userProfileUseCase = userProfileUseCase;
        this.subscriptionUseCase = subscriptionUseCase;
        // Both collections start empty and have raw types, so nothing here limits what they hold.
        // Each instance gets its own set and map.
        this.itemSet = new HashSet();
        this.itemMap = new HashMap();
    }
}
