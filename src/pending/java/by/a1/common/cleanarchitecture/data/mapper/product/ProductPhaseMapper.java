/*
 * Turns product phase responses into domain ProductPhaseItem values, either subscription or rent,
 * depending on which kind of PhaseSource is passed in. For each phase, the type is resolved
 * against ProductPhaseType and the billing is mapped by BillingMapper. Its prices are paired with
 * the payment methods that match them, and its periods are mapped by PeriodMapper, with an
 * unlimited fallback when a period is missing. Subscription phases also carry their mapped promos
 * and the evergreen phase supplied by the caller. The injected mappers are the only state, so
 * calls do not depend on each other.
 */
package by.a1.common.cleanarchitecture.data.mapper.product;

import by.a1.common.cleanarchitecture.data.mapper.period.PeriodMapper;
import by.a1.common.cleanarchitecture.data.mapper.promocode.info.PromoInfoMapper;
import by.a1.common.cleanarchitecture.data.model.period.PeriodResponse;
import by.a1.common.cleanarchitecture.data.model.product.BillingPriceResponse;
import by.a1.common.cleanarchitecture.data.model.product.BillingResponse;
import by.a1.common.cleanarchitecture.data.model.product.MoneyResponse;
import by.a1.common.cleanarchitecture.data.model.product.ProductPhaseResponse;
import by.a1.common.cleanarchitecture.data.model.promo.info.PromoInfoResponse;
import by.a1.common.cleanarchitecture.domain.model.payments.PaymentMethod;
import by.a1.common.cleanarchitecture.domain.model.period.PeriodItem;
import by.a1.common.cleanarchitecture.domain.model.period.PeriodUnit;
import by.a1.common.cleanarchitecture.domain.model.product.Billing;
import by.a1.common.content.purchasableContent.PaymentMethodToMoney;
import by.a1.common.cleanarchitecture.domain.model.product.ProductPhaseItem;
import by.a1.common.cleanarchitecture.domain.model.product.ProductPhaseType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;

import toothpick.InjectConstructor;

import kotlin.jvm.internal.Intrinsics;
import unnamed.CollectionAdditions;
import java.util.Collections;
import kotlin.collections.CollectionsKt;
import unnamed.PhaseSource;
import unnamed.RentPhaseSource;
import unnamed.RentTypeKey;
import unnamed.SingleArgumentFunction;
import unnamed.SubscriptionPhaseSource;
import unnamed.SubscriptionTypeKey;

/**
 * Toothpick builds instances through ProductPhaseMapper__Factory, which takes the four mappers
 * from the caller's scope.
 */
@InjectConstructor
public final class ProductPhaseMapper {
    public final BillingMapper billingMapper;
    public final MoneyMapper moneyMapper;
    public final PeriodMapper periodMapper;
    public final PromoInfoMapper promoInfoMapper;

    /**
     * Each dependency goes through checkArgumentNotNull, in parameter order, before any field is
     * assigned.
     */
    public ProductPhaseMapper(BillingMapper billingMapper, MoneyMapper moneyMapper,
            PeriodMapper periodMapper, PromoInfoMapper promoInfoMapper) {
        Intrinsics.checkNotNullParameter(billingMapper, "billingMapper");
        Intrinsics.checkNotNullParameter(moneyMapper, "moneyMapper");
        Intrinsics.checkNotNullParameter(periodMapper, "periodMapper");
        Intrinsics.checkNotNullParameter(promoInfoMapper, "promoInfoMapper");
        this.billingMapper = billingMapper;
        this.moneyMapper = moneyMapper;
        this.periodMapper = periodMapper;
        this.promoInfoMapper = promoInfoMapper;
    }

    /**
     * Pairs each payment method with every price whose payment-method type equals the method's
     * type code. The output is grouped by price order, with methods in input order inside each
     * group. A method matching several prices appears once per price, and methods matching none
     * are dropped. Example: prices [card 5, sms 7] with methods [cardA, cardB, sms1] give
     * [(cardA,5), (cardB,5), (sms1,7)].
     */
    public final ArrayList toPaymentMethodToMoneys(ProductPhaseResponse productPhaseResponse, List paymentMethods) {
        BillingResponse billing = productPhaseResponse.getBilling();
        Iterable<BillingPriceResponse> prices = null;
        if (billing != null) {
            prices = (Iterable) billing.getPrices();
        }
        // A missing billing block or price list yields an empty result without iterating
        // paymentMethods.
        if (prices == null) {
            prices = (Iterable) Collections.emptyList();
        }
        ArrayList arrayList = new ArrayList();
        Iterator it = prices.iterator();
        while (it.hasNext()) {
            BillingPriceResponse billingPriceResponse = (BillingPriceResponse) it.next();
            ArrayList arrayList2 = new ArrayList();
            Iterator it2 = paymentMethods.iterator();
            while (it2.hasNext()) {
                Object next = it2.next();
                // A payment method whose type code is null throws here, because equals is called
                // on that code.
                if (((PaymentMethod) next).getPaymentMethodType().code.equals(billingPriceResponse.getPaymentMethodType())) {
                    arrayList2.add(next);
                }
            }
            ArrayList arrayList3 = new ArrayList(CollectionsKt.collectionSizeOrDefault(arrayList2, 10));
            Iterator it3 = arrayList2.iterator();
            while (it3.hasNext()) {
                PaymentMethod next2 = (PaymentMethod) it3.next();
                MoneyResponse money = billingPriceResponse.getMoney();
                this.moneyMapper.getClass();
                // toMoneyItem runs once per matched method rather than once per price.
                arrayList3.add(new PaymentMethodToMoney(next2, MoneyMapper.toMoneyItem(money)));
            }
            // Appends this price's pairs after those of earlier prices, which keeps the
            // price-major order.
            CollectionAdditions.addAll(arrayList, arrayList3);
        }
        return arrayList;
    }

    /**
     * Dispatches on the PhaseSource subtype. Subscription sources take their periods and promos
     * from the response, while rent sources take their periods from the source's own fields and
     * carry no promos. Both branches resolve the phase type the same way and reuse
     * toPaymentMethodToMoneys and toPeriodItem.
     */
    public final ProductPhaseItem toProductPhaseItem(PhaseSource phaseSource) {
        ProductPhaseItem phaseItem;
        boolean z = phaseSource instanceof SubscriptionPhaseSource;
        BillingMapper billingMapper = this.billingMapper;
        if (z) {
            SubscriptionPhaseSource subscriptionSource = (SubscriptionPhaseSource) phaseSource;
            ProductPhaseResponse productPhaseResponse = subscriptionSource.response;
            String type = productPhaseResponse.getType();
            // A null type becomes the empty string, so the lookup below always compares against a
            // non-null value.
            if (type == null) {
                type = "";
            }
            SingleArgumentFunction[] keySelectors = {new SubscriptionTypeKey(0)};
            ProductPhaseType productPhaseType = ProductPhaseType.UNKNOWN;
            ProductPhaseType productPhaseType2 = null;
            // Scans the ProductPhaseType constants in declaration order. The first constant whose
            // selected key equals the type string wins, and UNKNOWN is used when none does.
            for (ProductPhaseType productPhaseType3 : ProductPhaseType.values()) {
                if (Intrinsics.areEqual(keySelectors[0].invoke(productPhaseType3), type)) {
                    productPhaseType2 = productPhaseType3;
                    break;
                }
            }
            if (productPhaseType2 == null) {
                productPhaseType2 = productPhaseType;
            }
            Billing billing = billingMapper.toBilling(productPhaseResponse.getBilling());
            List paymentMethodToMoneys = toPaymentMethodToMoneys(productPhaseResponse, (List) subscriptionSource.paymentMethods);
            PeriodItem periodItem = toPeriodItem(productPhaseResponse.getAccessPeriod());
            PeriodItem periodItem2 = toPeriodItem(productPhaseResponse.getDuration());
            // A null promo list stays null in the resulting item rather than becoming an empty
            // list.
            Iterable<PromoInfoResponse> promos = productPhaseResponse.getPromos();
            ArrayList arrayList = null;
            if (promos != null) {
                arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(promos, 10));
                Iterator it = promos.iterator();
                while (it.hasNext()) {
                    PromoInfoResponse promoInfoResponse = (PromoInfoResponse) it.next();
                    this.promoInfoMapper.getClass();
                    arrayList.add(PromoInfoMapper.toPromoInfoItem(promoInfoResponse));
                }
            }
            // The evergreen phase is taken from the source as given, so the caller decides which
            // evergreen item, if any, is attached.
            phaseItem = new ProductPhaseItem.Subscription(productPhaseType2, billing, paymentMethodToMoneys, subscriptionSource.evergreenPhase, periodItem, periodItem2, arrayList);
        } else {
            // Any other source ends in NoWhenBranchMatchedException, and so does null, because
            // instanceof is false for null.
            if (!(phaseSource instanceof RentPhaseSource)) {
                throw new NoWhenBranchMatchedException();
            }
            RentPhaseSource rentSource = (RentPhaseSource) phaseSource;
            ProductPhaseResponse productPhaseResponse2 = rentSource.response;
            String type2 = productPhaseResponse2.getType();
            if (type2 == null) {
                type2 = "";
            }
            SingleArgumentFunction[] keySelectors2 = {new RentTypeKey(29)};
            ProductPhaseType productPhaseType4 = ProductPhaseType.UNKNOWN;
            ProductPhaseType productPhaseType5 = null;
            for (ProductPhaseType productPhaseType6 : ProductPhaseType.values()) {
                if (Intrinsics.areEqual(keySelectors2[0].invoke(productPhaseType6), type2)) {
                    productPhaseType5 = productPhaseType6;
                    break;
                }
            }
            if (productPhaseType5 == null) {
                productPhaseType5 = productPhaseType4;
            }
            Billing billing2 = billingMapper.toBilling(productPhaseResponse2.getBilling());
            List paymentMethodToMoneys2 = toPaymentMethodToMoneys(productPhaseResponse2, rentSource.paymentMethods);
            // Unlike the subscription branch, access period and duration come from the rent source
            // itself, not from the response.
            PeriodItem periodItem3 = toPeriodItem(rentSource.accessPeriod);
            PeriodItem periodItem4 = toPeriodItem(rentSource.duration);
            // The rent item gets a null evergreen argument and no promo list.
            phaseItem = new ProductPhaseItem.Rent(productPhaseType5, billing2, paymentMethodToMoneys2, null, periodItem3, periodItem4);
        }
        return phaseItem;
    }

    /**
     * A present period is delegated to PeriodMapper. A missing one becomes a zero-count UNLIMITED
     * period instead of null, so phase items built here never get a null period.
     */
    public final PeriodItem toPeriodItem(PeriodResponse periodResponse) {
        if (periodResponse != null) {
            this.periodMapper.getClass();
            return PeriodMapper.toPeriodItem(periodResponse);
        }
        return new PeriodItem(0, PeriodUnit.UNLIMITED);
    }
}
