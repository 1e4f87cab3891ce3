/*
 * Turns rent-plan responses into ProductPlanItem.Rent items, deciding which phases each plan
 * exposes. mapRentPlans is static and receives the repository only to reach its
 * ProductPlanItemMapper; phases are filtered first, then each kept phase goes through the mapper's
 * phaseMapper together with the plan's availability and watching-period values. Without a promo
 * code only the first evergreen phase of a plan is kept and plans lacking one are dropped; with a
 * promo code every plan is kept, carrying only the phases whose promos list that code's id.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.product.rentplan;

import android.os.Parcelable;

import by.a1.common.cleanarchitecture.data.mapper.product.ProductPlanItemMapper;
import by.a1.common.cleanarchitecture.data.model.product.ProductPhaseResponse;
import by.a1.common.cleanarchitecture.data.model.product.rentplan.ProductRentPlanResponse;
import by.a1.common.cleanarchitecture.data.model.promo.info.PromoInfoResponse;
import by.a1.common.cleanarchitecture.domain.model.product.ProductPhaseItem;
import by.a1.common.cleanarchitecture.domain.model.product.ProductPhaseType;
import by.a1.common.cleanarchitecture.domain.model.product.ProductPlanItem;
import by.a1.common.cleanarchitecture.domain.model.product.RentPlanType;
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import toothpick.InjectConstructor;

import java.util.Collections;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import java.util.Collections;
import unnamed.PhaseMappingParams;
import unnamed.PlanKeySelector;
import unnamed.RentPlansRepository;
import kotlin.text.StringsKt;
import unnamed.ValueSelector;

@InjectConstructor
public final class RentPlansRepositoryImpl implements RentPlansRepository {
    public final ApiProvider apiProvider;
    public final ProductPlanItemMapper productPlanItemMapper;
    public final ConcurrentHashMap rentPlanCache;

    public RentPlansRepositoryImpl(ApiProvider apiProvider, ProductPlanItemMapper productPlanItemMapper) {
        Intrinsics.checkNotNullParameter(apiProvider, "apiProvider");
        Intrinsics.checkNotNullParameter(productPlanItemMapper, "productPlanItemMapper");
        this.apiProvider = apiProvider;
        this.productPlanItemMapper = productPlanItemMapper;
        this.rentPlanCache = new ConcurrentHashMap<>();
    }

    /**
     * Example: with str null, plans A (trial, evergreen) and B (trial) give one Rent for A holding
     * only its evergreen phase; with str "X", both A and B yield Rent items, each holding just the
     * phases whose promos include id "X", possibly none.
     */
    public static final ArrayList mapRentPlans(RentPlansRepositoryImpl rentPlansRepositoryImpl, List list, List list2, String str) {
        // Dereferencing the repository makes a null argument fail before any plan is read.
        rentPlansRepositoryImpl.getClass();
        ArrayList arrayList = new ArrayList();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            ProductRentPlanResponse productRentPlanResponse = (ProductRentPlanResponse) it.next();
            ProductPlanItemMapper productPlanItemMapper = rentPlansRepositoryImpl.productPlanItemMapper;
            productPlanItemMapper.getClass();
            // Both checks run once per plan, so an empty plan list never checks list2.
            Intrinsics.checkNotNullParameter(productRentPlanResponse, "response");
            Intrinsics.checkNotNullParameter(list2, "methods");
            // Stands in for any null phase or promo list, and is replaced by a one-item list only
            // when an evergreen phase is found.
            List emptyList = Collections.emptyList();
            ProductPlanItem.Rent rent = null;
            // Without a promo code only plans that have an evergreen phase are mapped
            boolean hasEvergreen = false;
            // This first pass only decides whether the plan qualifies; the second pass below
            // fetches the evergreen phase itself.
            if (str == null) {
                List phases = productRentPlanResponse.getPhases();
                if (phases == null) {
                    phases = emptyList;
                }
                if (!phases.isEmpty()) {
                    Iterator it2 = phases.iterator();
                    while (it2.hasNext()) {
                        String type = ((ProductPhaseResponse) it2.next()).getType();
                        Parcelable.Creator<ProductPhaseType> creator = ProductPhaseType.CREATOR;
                        if (Intrinsics.areEqual(type, "evergreen")) {
                            hasEvergreen = true;
                            break;
                        }
                    }
                }
            }
            // When neither holds the whole mapping is skipped, leaving rent null so the plan adds
            // nothing.
            if (str != null || hasEvergreen) {
                List list3;
                List phases2 = productRentPlanResponse.getPhases();
                if (phases2 == null) {
                    phases2 = emptyList;
                }
                // Only the first evergreen phase is taken even if several exist.
                if (str == null) {
                    Object evergreen = null;
                    Iterator it3 = phases2.iterator();
                    while (it3.hasNext()) {
                        Object next = it3.next();
                        String type = ((ProductPhaseResponse) next).getType();
                        Parcelable.Creator<ProductPhaseType> creator = ProductPhaseType.CREATOR;
                        if (Intrinsics.areEqual(type, "evergreen")) {
                            evergreen = next;
                            break;
                        }
                    }
                    if (evergreen != null) {
                        emptyList = Collections.singletonList(evergreen);
                    }
                    list3 = emptyList;
                } else {
                    // Keep only the phases that offer the given promo code
                    ArrayList arrayList2 = new ArrayList();
                    for (Object obj : phases2) {
                        List promos = ((ProductPhaseResponse) obj).getPromos();
                        if (promos == null) {
                            promos = emptyList;
                        }
                        // A phase whose promos are null or empty is never kept.
                        if (!promos.isEmpty()) {
                            Iterator it4 = promos.iterator();
                            while (it4.hasNext()) {
                                if (Intrinsics.areEqual(((PromoInfoResponse) it4.next()).getId(), str)) {
                                    arrayList2.add(obj);
                                    break;
                                }
                            }
                        }
                    }
                    list3 = arrayList2;
                }
                ArrayList arrayList3 = new ArrayList(CollectionsKt.collectionSizeOrDefault(list3, 10));
                Iterator it5 = list3.iterator();
                while (it5.hasNext()) {
                    // Each phase is wrapped with list2 and the plan's getAvailableForDuration and
                    // getStartWatchingInPeriod values; the mapper's result is cast to
                    // ProductPhaseItem.Rent, so any other result type throws ClassCastException.
                    arrayList3.add((ProductPhaseItem.Rent) productPlanItemMapper.phaseMapper.map(new PhaseMappingParams((ProductPhaseResponse) it5.next(), list2, productRentPlanResponse.getAvailableForDuration(), productRentPlanResponse.getStartWatchingInPeriod())));
                }
                // A missing id becomes an empty string rather than null.
                String id = productRentPlanResponse.getId();
                if (id == null) {
                    id = "";
                }
                // A blank quality falls back to the plan name
                String quality = productRentPlanResponse.getQuality();
                if (quality != null && StringsKt.isBlank(quality)) {
                    quality = null;
                }
                // If the name is also null the quality ends as an empty string; for example a
                // blank quality with name "HD" gives "HD".
                if (quality == null) {
                    quality = productRentPlanResponse.getName();
                    if (quality == null) {
                        quality = "";
                    }
                }
                String type = productRentPlanResponse.getType();
                if (type == null) {
                    type = "";
                }
                // The plan type is compared with the key PlanKeySelector(1) takes from each
                // RentPlanType constant in declaration order; the first equal one wins, and no
                // match leaves UNKNOWN, which also covers a null type turned into an empty string
                // unless some constant's key is empty.
                ValueSelector[] selectors = {new PlanKeySelector(1)};
                RentPlanType rentPlanType = RentPlanType.UNKNOWN;
                RentPlanType match = null;
                for (RentPlanType candidate : RentPlanType.values()) {
                    if (Intrinsics.areEqual(selectors[0].invoke(candidate), type)) {
                        match = candidate;
                        break;
                    }
                }
                if (match != null) {
                    rentPlanType = match;
                }
                rent = new ProductPlanItem.Rent(id, quality, arrayList3, rentPlanType);
            }
            // rent is null only when no promo code was given and the plan had no evergreen phase.
            if (rent != null) {
                arrayList.add(rent);
            }
        }
        return arrayList;
    }
}
