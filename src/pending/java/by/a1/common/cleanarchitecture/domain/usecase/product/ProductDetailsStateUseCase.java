/*
 * Gathers the dependencies and fixed settings behind a product details state: the purchasable
 * lookup, page block loading, configuration and subscriptions. It also holds the list of supported
 * content types and a key prefix for product items. The constructor only stores what the injector
 * passes in.
 */
package by.a1.common.cleanarchitecture.domain.usecase.product;

import by.a1.common.cleanarchitecture.domain.model.content.base.ContentType;
import by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase;
import by.a1.common.cleanarchitecture.domain.usecase.page.GetBlocksWithItemsForPage;
import by.a1.common.cleanarchitecture.domain.usecase.payment.PurchasableUseCase;
import by.a1.common.cleanarchitecture.domain.usecase.subscriptions.SubscriptionUseCase;

import java.util.List;

import toothpick.InjectConstructor;

import java.util.Collections;

@InjectConstructor
public final class ProductDetailsStateUseCase {

    /**
     * Holds the PurchasableUseCase instance; its observePurchasable method picks the content or
     * the product source by identity type.
     */
    public final PurchasableUseCase observePurchasable;

    public final GetBlocksWithItemsForPage getBlocksWithItems;

    public final ConfigUseCase configUseCase;

    public final SubscriptionUseCase subscriptionUseCase;

    /**
     * Fixed list of four content types, built once per instance; no other type is part of this
     * supported set.
     */
    public final List<ContentType> supportedContentTypes = AppUtils.arrayToList(new ContentType[]{
            ContentType.CHANNELS,
            ContentType.MOVIES,
            ContentType.SERIES,
            ContentType.AUDIOSHOWS
    });

    /**
     * Constant prefix that is the same for every instance.
     */
    public final String productItemsKeyPrefix = "product_items-";

    public ProductDetailsStateUseCase(PurchasableUseCase observePurchasable,
            GetBlocksWithItemsForPage getBlocksWithItems,
            ConfigUseCase configUseCase,
            SubscriptionUseCase subscriptionUseCase) {
        this.observePurchasable = observePurchasable;
        this.getBlocksWithItems = getBlocksWithItems;
        this.configUseCase = configUseCase;
        this.subscriptionUseCase = subscriptionUseCase;
    }
}
