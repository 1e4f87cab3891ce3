/*
 * Builds ProductsApi clients with an authenticated cache policy and turns product responses into
 * purchasable products through PurchasableProductMapper. The three injected collaborators are
 * null-checked and fixed at construction, and three concurrent maps are created empty for each
 * instance. mapProducts walks the responses once and hands the same extra arguments to the mapper
 * for every item.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.product;

import by.a1.common.cleanarchitecture.data.mapper.product.ProductIdMapper;
import by.a1.common.cleanarchitecture.data.mapper.product.PurchasableProductMapper;
import by.a1.common.cleanarchitecture.data.model.product.ProductResponse;
import by.a1.common.cleanarchitecture.domain.model.promo.promocode.PromoCodeItem;
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import toothpick.InjectConstructor;

import kotlin.jvm.internal.Intrinsics;
import unnamed.CachePolicy;
import kotlin.collections.CollectionsKt;
import unnamed.ProductsApi;
import unnamed.ProductsRepository;

@InjectConstructor
public final class ProductsRepositoryImpl implements ProductsRepository {
    public final ApiProvider apiProvider;
    public final PurchasableProductMapper purchasableProductMapper;
    public final ProductIdMapper productIdMapper;
    /**
     * Each of the three maps starts empty per instance; ConcurrentHashMap allows concurrent access
     * without outside locking but throws on null keys or values.
     */
    public final ConcurrentHashMap productCache;
    public final ConcurrentHashMap phaseCache;
    public final ConcurrentHashMap planCache;

    public ProductsRepositoryImpl(ApiProvider apiProvider, PurchasableProductMapper purchasableProductMapper, ProductIdMapper productIdMapper) {
        Intrinsics.checkNotNullParameter(apiProvider, "apiProvider");
        Intrinsics.checkNotNullParameter(purchasableProductMapper, "purchasableProductMapper");
        Intrinsics.checkNotNullParameter(productIdMapper, "productIdMapper");
        this.apiProvider = apiProvider;
        this.purchasableProductMapper = purchasableProductMapper;
        this.productIdMapper = productIdMapper;
        this.productCache = new ConcurrentHashMap<>();
        this.phaseCache = new ConcurrentHashMap<>();
        this.planCache = new ConcurrentHashMap<>();
    }

    /**
     * Static and given the repository explicitly; every call asks apiProvider again for a
     * ProductsApi with CachePolicy.AUTH_CACHE.
     */
    public static final ProductsApi getAuthCache(ProductsRepositoryImpl productsRepositoryImpl) {
        return (ProductsApi) productsRepositoryImpl.apiProvider.createApi(ProductsApi.class, CachePolicy.AUTH_CACHE);
    }

    /**
     * Output keeps input order with exactly one mapped product per response; list2, promoCodeItem
     * and z go unchanged to every call, so an empty list yields an empty result and a null list
     * throws.
     */
    public final ArrayList mapProducts(List list, List list2, PromoCodeItem promoCodeItem, boolean z) {
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
        Iterator it = list.iterator();
        while (it.hasNext()) {
            arrayList.add(this.purchasableProductMapper.toPurchasableProduct((ProductResponse) it.next(), list2, promoCodeItem, z));
        }
        return arrayList;
    }
}
