/*
 * Converts a product response and the available payment methods into a PaymentOptionItem holding
 * sorted subscription plans, a description block and a banner. For each plan it filters the
 * payment methods and picks an evergreen phase plus an optional first phase, either the one
 * matching the promo code or a trial. Both phases are mapped through the ProductPhaseMapper
 * reached via ProductPlanItemMapper. Plans can then be narrowed to promo-first plans and are
 * sorted before the product-level text and images are assembled. No state is kept between calls
 * beyond the injected mappers.
 */
package by.a1.common.cleanarchitecture.data.mapper.product;

import by.a1.common.cleanarchitecture.data.model.image.ImageResponse;
import by.a1.common.cleanarchitecture.data.model.product.ProductFeatureResponse;
import by.a1.common.cleanarchitecture.data.model.product.ProductPhaseResponse;
import by.a1.common.cleanarchitecture.data.model.product.ProductResponse;
import by.a1.common.cleanarchitecture.data.model.product.ProductSubscriptionPlanResponse;
import by.a1.common.cleanarchitecture.data.model.promo.info.PromoInfoResponse;
import by.a1.common.cleanarchitecture.domain.model.payments.PaymentMethod;
import by.a1.common.cleanarchitecture.domain.model.payments.PaymentOptionItem;
import by.a1.common.content.products.items.FeaturedProductBannerItem;
import by.a1.common.content.products.items.FeaturedProductDescriptionItem;
import by.a1.common.content.products.items.FeaturedProductFooterItem;
import by.a1.common.cleanarchitecture.domain.model.product.ProductFeature;
import by.a1.common.cleanarchitecture.domain.model.product.ProductPhaseItem;
import by.a1.common.cleanarchitecture.domain.model.product.ProductPhaseType;
import by.a1.common.cleanarchitecture.domain.model.product.ProductPlanItem;
import by.a1.common.cleanarchitecture.domain.model.promo.promocode.PromoCodeItem;
import by.a1.common.cleanarchitecture.domain.usecase.image.ImageUrlResolver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import toothpick.InjectConstructor;

import kotlin.jvm.internal.Intrinsics;
import unnamed.ArrayConversions;
import java.util.Collections;
import by.a1.common.cleanarchitecture.domain.model.image.ImageType;
import kotlin.collections.CollectionsKt;
import unnamed.ListSorting;
import unnamed.PlanComparator;
import kotlin.text.StringsKt;
import unnamed.SubscriptionPhaseSource;

/**
 * Built by PurchasableProductMapper__Factory, which resolves all four constructor mappers from the
 * caller's scope.
 */
@InjectConstructor
public final class PurchasableProductMapper {
    public final FeaturedProductBannerItemMapper featuredProductBannerItemMapper;
    public final FeaturedProductDescriptionItemMapper featuredProductDescriptionItemMapper;
    public final ProductPlanItemMapper planMapper;

    public PurchasableProductMapper(ProductPlanItemMapper planMapper,
            ProductFeatureMapper productFeatureMapper,
            FeaturedProductBannerItemMapper featuredProductBannerItemMapper,
            FeaturedProductDescriptionItemMapper featuredProductDescriptionItemMapper) {
        Intrinsics.checkNotNullParameter(planMapper, "planMapper");
        Intrinsics.checkNotNullParameter(productFeatureMapper, "productFeatureMapper");
        Intrinsics.checkNotNullParameter(featuredProductBannerItemMapper, "featuredProductBannerItemMapper");
        Intrinsics.checkNotNullParameter(featuredProductDescriptionItemMapper, "featuredProductDescriptionItemMapper");
        this.planMapper = planMapper;
        this.featuredProductBannerItemMapper = featuredProductBannerItemMapper;
        this.featuredProductDescriptionItemMapper = featuredProductDescriptionItemMapper;
    }

    /**
     * Builds one ProductPlanItem.Subscription per plan, optionally narrows the plans to
     * promo-first ones, sorts them, and combines them with description and banner items taken from
     * the product fields. The response and the methods must be non-null. promoCodeItem may be
     * null, and z only has an effect when it is not.
     */
    public final PaymentOptionItem toPurchasableProduct(ProductResponse productResponse,
            List paymentMethods, PromoCodeItem promoCodeItem, boolean z) {
        Intrinsics.checkNotNullParameter(productResponse, "response");
        Intrinsics.checkNotNullParameter(paymentMethods, "methods");
        Iterable<ProductSubscriptionPlanResponse> plans = productResponse.getPlans();
        if (plans == null) {
            plans = (Iterable) Collections.emptyList();
        }
        // One plan item is produced per input plan, in input order, before any filtering.
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(plans, 10));
        Iterator it = plans.iterator();
        while (it.hasNext()) {
            ProductSubscriptionPlanResponse productSubscriptionPlanResponse = (ProductSubscriptionPlanResponse) it.next();
            // The promo id is the same for every plan. It is null when no promo code was given,
            // and then the promo-phase search below is skipped.
            String str = promoCodeItem != null ? promoCodeItem.id : null;
            ProductPlanItemMapper productPlanItemMapper = this.planMapper;
            productPlanItemMapper.getClass();
            Intrinsics.checkNotNullParameter(productSubscriptionPlanResponse, "response");
            ProductPhaseMapper productPhaseMapper = productPlanItemMapper.phaseMapper;
            ArrayList arrayList2 = new ArrayList();
            Iterator it2 = paymentMethods.iterator();
            while (it2.hasNext()) {
                Object next = it2.next();
                PaymentMethod paymentMethod = (PaymentMethod) next;
                // A method is kept for this plan unless the plan has no in-app SKU and the method
                // is an in-app one. Example: methods [card, inApp] with a null SKU leave [card];
                // with a SKU, both stay.
                if (productSubscriptionPlanResponse.getInAppSku() != null || !(paymentMethod instanceof PaymentMethod.Direct.InApp)) {
                    arrayList2.add(next);
                }
            }
            ProductPhaseResponse productPhaseResponse = null;
            // Finds the first phase whose promo list holds a promo with the requested id; phases
            // with null or empty promo lists are skipped. The inner break only leaves the promo
            // loop, so the null check that follows is what stops the phase scan after a match.
            if (str != null) {
                Iterable<ProductPhaseResponse> phases = productSubscriptionPlanResponse.getPhases();
                if (phases == null) {
                    phases = (Iterable) Collections.emptyList();
                }
                Iterator it3 = phases.iterator();
                while (true) {
                    if (it3.hasNext()) {
                        Object next2 = it3.next();
                        List promos = ((ProductPhaseResponse) next2).getPromos();
                        if (promos == null) {
                            promos = (List) Collections.emptyList();
                        }
                        if (!promos.isEmpty()) {
                            Iterator it4 = promos.iterator();
                            loop2:
                            while (true) {
                                if (it4.hasNext()) {
                                    if (Intrinsics.areEqual(((PromoInfoResponse) it4.next()).getId(), str)) {
                                        productPhaseResponse = (ProductPhaseResponse) next2;
                                        break loop2;
                                    }
                                } else {
                                    break;
                                }
                            }
                        }
                        if (productPhaseResponse != null) {
                            break;
                        }
                    } else {
                        break;
                    }
                }
            }
            Iterable<ProductPhaseResponse> phases2 = productSubscriptionPlanResponse.getPhases();
            if (phases2 == null) {
                phases2 = (Iterable) Collections.emptyList();
            }
            ProductPhaseResponse productPhaseResponse2 = null;
            // The first phase typed "evergreen" becomes the plan's base phase, and it is mapped
            // with no evergreen phase of its own.
            for (ProductPhaseResponse next3 : phases2) {
                if (Intrinsics.areEqual(next3.getType(), "evergreen")) {
                    productPhaseResponse2 = next3;
                    break;
                }
            }
            ProductPhaseItem.Subscription subscription = null;
            if (productPhaseResponse2 != null) {
                subscription = (ProductPhaseItem.Subscription) productPhaseMapper.toProductPhaseItem(new SubscriptionPhaseSource(productPhaseResponse2, arrayList2, null));
            }
            // An eligible phase is kept only if its type is "trial"; any other type is discarded.
            ProductPhaseResponse eligiblePhase = productSubscriptionPlanResponse.getEligiblePhase();
            if (eligiblePhase != null && !Intrinsics.areEqual(eligiblePhase.getType(), "trial")) {
                eligiblePhase = null;
            }
            // Without a promo match, the trial phase becomes the first phase, but only when an
            // evergreen phase was found. Example: a trial eligible phase with no evergreen phase
            // leaves no first phase at all.
            if (productPhaseResponse == null) {
                productPhaseResponse = (eligiblePhase == null || subscription == null) ? null : eligiblePhase;
            }
            // The first phase is mapped with the evergreen item attached as its evergreen phase.
            // The cast holds because a SubscriptionPhaseSource always takes the Subscription
            // branch of toProductPhaseItem.
            ProductPhaseItem.Subscription subscription2 = productPhaseResponse != null ? (ProductPhaseItem.Subscription) productPhaseMapper.toProductPhaseItem(new SubscriptionPhaseSource(productPhaseResponse, arrayList2, subscription)) : null;
            String id = productSubscriptionPlanResponse.getId();
            if (id == null) {
                id = "";
            }
            String name = productSubscriptionPlanResponse.getName();
            if (name == null) {
                name = "";
            }
            // Phases are listed as the first phase followed by the evergreen phase, and either one
            // may be null at this point.
            arrayList.add(new ProductPlanItem.Subscription(id, name, productSubscriptionPlanResponse.getInAppSku(), ArrayConversions.toList(new ProductPhaseItem.Subscription[]{subscription2, subscription})));
        }
        ArrayList arrayList3 = new ArrayList();
        Iterator it5 = arrayList.iterator();
        while (it5.hasNext()) {
            Object next4 = it5.next();
            ProductPlanItem.Subscription subscription3 = (ProductPlanItem.Subscription) next4;
            // Filtering applies only when z is true and a promo code is present. In that case a
            // plan stays only if getFirstPhase reports type PROMO, so plans without a first phase
            // are dropped.
            if (!z || promoCodeItem == null) {
                arrayList3.add(next4);
            } else {
                ProductPhaseItem firstPhase = subscription3.getFirstPhase();
                if ((firstPhase != null ? firstPhase.getType() : null) == ProductPhaseType.PROMO) {
                    arrayList3.add(next4);
                }
            }
        }
        // Sorting runs after filtering, using the PlanComparator constructed here.
        List sortedPlans = ListSorting.sortedWith(arrayList3, new PlanComparator(21));
        String id2 = productResponse.getId();
        if (id2 == null) {
            id2 = "";
        }
        String name2 = productResponse.getName();
        if (name2 == null) {
            name2 = "";
        }
        List markers = productResponse.getMarkers();
        if (markers == null) {
            markers = (List) Collections.emptyList();
        }
        this.featuredProductDescriptionItemMapper.getClass();
        String descriptionHtml = productResponse.getDescriptionHtml();
        // Null and blank description strings are normalised to null, so the fallbacks below can
        // switch to the other source.
        if (descriptionHtml == null || StringsKt.isBlank(descriptionHtml)) {
            descriptionHtml = null;
        }
        String pageDescriptionHtml = productResponse.getPageDescriptionHtml();
        if (pageDescriptionHtml == null || StringsKt.isBlank(pageDescriptionHtml)) {
            pageDescriptionHtml = null;
        }
        String pageDescriptionHeader = productResponse.getPageDescriptionHeader();
        if (pageDescriptionHeader == null || StringsKt.isBlank(pageDescriptionHeader)) {
            pageDescriptionHeader = null;
        }
        // The two description slots prefer opposite sources: this one takes the page description
        // first, while the later one takes the plain description first. Example: descriptionHtml
        // "A" and pageDescriptionHtml "B" give "B" here and "A" later; with only "A" present, both
        // slots get "A".
        String str2 = pageDescriptionHtml == null ? descriptionHtml : pageDescriptionHtml;
        String pageFooter = productResponse.getPageFooter();
        if (pageFooter != null && StringsKt.isBlank(pageFooter)) {
            pageFooter = null;
        }
        // A footer item is created only for a non-blank footer.
        FeaturedProductFooterItem featuredProductFooterItem = pageFooter != null ? new FeaturedProductFooterItem("FeaturedProductFooterItem", pageFooter) : null;
        String str3 = descriptionHtml == null ? pageDescriptionHtml : descriptionHtml;
        String name3 = productResponse.getName();
        if (name3 == null) {
            name3 = "";
        }
        FeaturedProductDescriptionItem featuredProductDescriptionItem = new FeaturedProductDescriptionItem("FeaturedProductDescriptionItem", name3, pageDescriptionHeader, str2, str3, featuredProductFooterItem);
        FeaturedProductBannerItemMapper featuredProductBannerItemMapper = this.featuredProductBannerItemMapper;
        ImageUrlResolver imageUrlResolver = featuredProductBannerItemMapper.imageUrlResolver;
        List<ImageResponse> images = productResponse.getImages();
        ImageType[] bannerTypes = {ImageType.PROMO_BANNER_WIDE, ImageType.BANNER_WIDE, ImageType.BANNER_SMALL, ImageType.PROMO_POSTER, ImageType.PROMO_BANNER, ImageType.BANNER, ImageType.CONTENT_BG_16_9};
        // Banner and poster URLs are resolved from the same image list using different image-type
        // arrays, and either one may come back null.
        String bannerUrl = ImageUrlResolver.resolveUrl(imageUrlResolver, images, bannerTypes);
        String posterUrl = ImageUrlResolver.resolveUrl(featuredProductBannerItemMapper.imageUrlResolver, productResponse.getImages(), new ImageType[]{ImageType.CARD_2_3, ImageType.POSTER, ImageType.BANNER_SMALL, ImageType.PROMO_POSTER});
        String pageSubtitle = productResponse.getPageSubtitle();
        String pageTitle = productResponse.getPageTitle();
        // A null or blank page title falls back to the product name, which may itself be null.
        if (pageTitle != null) {
            String title = StringsKt.isBlank(pageTitle) ? null : pageTitle;
            if (title == null) {
                title = productResponse.getName();
            }
            pageTitle = title;
        } else {
            pageTitle = productResponse.getName();
        }
        // Falls back to the banner image when no poster image is available
        String posterOrBannerUrl = posterUrl == null ? bannerUrl : posterUrl;
        // Features default to an empty list when absent. Each present entry becomes a
        // ProductFeature, and a null entry or a null name gives an empty name.
        List featureList = (List) Collections.emptyList();
        Iterable<ProductFeatureResponse> features = productResponse.getFeatures();
        if (features != null) {
            ArrayList arrayList4 = new ArrayList(CollectionsKt.collectionSizeOrDefault(features, 10));
            featureList = arrayList4;
            for (ProductFeatureResponse productFeatureResponse : features) {
                featuredProductBannerItemMapper.productFeatureMapper.getClass();
                String name4 = productFeatureResponse != null ? productFeatureResponse.getName() : null;
                if (name4 == null) {
                    name4 = "";
                }
                arrayList4.add(new ProductFeature(name4));
            }
        }
        // The id and name default to the empty string and the markers to an empty list, while the
        // page subtitle is passed through unchanged.
        return new PaymentOptionItem(id2, name2, sortedPlans, markers, featuredProductDescriptionItem, new FeaturedProductBannerItem(bannerUrl, posterOrBannerUrl, pageTitle, pageSubtitle, featureList));
    }
}
