/*
 * Turns a ContentAccessResponse into one ContentAccessStatus variant. The reason string, the
 * purchase status and the purchase object are each matched against their enum's keys with UNKNOWN
 * as the fallback, and an optional reason object becomes a ContentAccessReason with an optional
 * rent plan whose periods go through PeriodMapper. The allowed flag, the rent plan and the
 * purchase status then pick Subscribed, Purchased.Unlimited, Purchased.Rented or
 * Purchased.RentActivated. Any case that matches none of these, and every response whose allowed
 * flag is false or missing, ends as Other. The injected mapper chain serves only to reach
 * PeriodMapper, whose conversion is static.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.accessability;

import by.a1.common.cleanarchitecture.data.mapper.period.PeriodMapper;
import by.a1.common.cleanarchitecture.data.model.content.accessability.ContentAccessReasonRentPlanResponse;
import by.a1.common.cleanarchitecture.data.model.content.accessability.ContentAccessReasonResponse;
import by.a1.common.cleanarchitecture.data.model.content.accessability.ContentAccessResponse;
import by.a1.common.cleanarchitecture.data.model.period.PeriodResponse;
import by.a1.common.cleanarchitecture.domain.model.content.accessability.ContentAccessPurchaseObject;
import by.a1.common.cleanarchitecture.domain.model.content.accessability.ContentAccessPurchaseStatus;
import by.a1.common.cleanarchitecture.domain.model.content.accessability.ContentAccessReason;
import by.a1.common.cleanarchitecture.domain.model.content.accessability.ContentAccessReasonRentPlan;
import by.a1.common.cleanarchitecture.domain.model.content.accessability.ContentAccessReasonType;
import by.a1.common.cleanarchitecture.domain.model.content.accessability.ContentAccessStatus;
import by.a1.common.cleanarchitecture.domain.model.period.PeriodItem;
import by.a1.common.cleanarchitecture.domain.model.period.PeriodUnit;

import java.util.Date;

import toothpick.InjectConstructor;

import kotlin.jvm.internal.Intrinsics;
import unnamed.DateParser;
import unnamed.KeyGetter;
import unnamed.PurchaseObjectKeyGetter;
import unnamed.PurchaseStatusKeyGetter;
import unnamed.ReasonTypeKeyGetter;

@InjectConstructor
public final class ContentAccessStatusMapper {
    /**
     * Only read to reach rentPlanMapper.periodMapper; no method of it is called.
     */
    public final ContentAccessReasonMapper reasonMapper;

    public ContentAccessStatusMapper(ContentAccessReasonMapper reasonMapper) {
        Intrinsics.checkNotNullParameter(reasonMapper, "contentAccessReasonMapper");

        this.reasonMapper = reasonMapper;
    }

    /**
     * The response itself must be non-null: its fields are read straight away with no check.
     */
    public final ContentAccessStatus toContentAccessStatus(ContentAccessResponse contentAccessResponse) {
        String reason = contentAccessResponse.getReason();
        if (reason == null) {
            // A null reason is compared as an empty string in the key scan below.
            reason = "";
        }

        // Find the enum constant whose key matches the response value, falling back to UNKNOWN
        KeyGetter[] functions = {ReasonTypeKeyGetter.INSTANCE};
        ContentAccessReasonType contentAccessReasonType = ContentAccessReasonType.UNKNOWN;
        ContentAccessReasonType[] values = ContentAccessReasonType.values();
        int length1 = values.length;

        ContentAccessReasonType contentAccessReasonType2 = null;
        // Linear scan in declaration order; the first constant whose key equals the reason wins,
        // so duplicate keys resolve to the earlier constant.
        for (int i = 0; i < length1; i++) {
            ContentAccessReasonType contentAccessReasonType3 = values[i];
            if (Intrinsics.areEqual(functions[0].invoke(contentAccessReasonType3), reason)) {
                contentAccessReasonType2 = contentAccessReasonType3;
                break;
            }
        }

        if (contentAccessReasonType2 == null) {
            contentAccessReasonType2 = contentAccessReasonType;
        }

        Boolean allowed = contentAccessResponse.getAllowed();
        ContentAccessStatus contentAccessStatus = null;
        // A missing allowed flag counts as false, which later forces the Other result.
        boolean z = allowed != null ? allowed : false;
        ContentAccessReasonResponse reasonObject = contentAccessResponse.getReasonObject();

        ContentAccessReason contentAccessReason = null;
        // Without a reason object contentAccessReason stays null, and the decision below then
        // always ends in Other.
        if (reasonObject != null) {
            ContentAccessReasonMapper contentAccessReasonMapper = this.reasonMapper;
            contentAccessReasonMapper.getClass();

            String status = reasonObject.getStatus();
            String str2 = status != null ? status : "";
            KeyGetter[] functions2 = {PurchaseStatusKeyGetter.INSTANCE};
            ContentAccessPurchaseStatus contentAccessPurchaseStatus = ContentAccessPurchaseStatus.UNKNOWN;
            ContentAccessPurchaseStatus[] values2 = ContentAccessPurchaseStatus.values();
            int length2 = values2.length;

            ContentAccessPurchaseStatus contentAccessPurchaseStatus2 = null;
            // Same first-match scan as for the reason type, with
            // ContentAccessPurchaseStatus.UNKNOWN as the fallback.
            for (int i = 0; i < length2; i++) {
                ContentAccessPurchaseStatus contentAccessPurchaseStatus3 = values2[i];
                if (Intrinsics.areEqual(functions2[0].invoke(contentAccessPurchaseStatus3), str2)) {
                    contentAccessPurchaseStatus2 = contentAccessPurchaseStatus3;
                    break;
                }
            }

            if (contentAccessPurchaseStatus2 == null) {
                contentAccessPurchaseStatus2 = contentAccessPurchaseStatus;
            }

            String purchaseObject = reasonObject.getPurchaseObject();
            String str3 = purchaseObject != null ? purchaseObject : "";
            KeyGetter[] functions3 = {PurchaseObjectKeyGetter.INSTANCE};
            ContentAccessPurchaseObject contentAccessPurchaseObject = ContentAccessPurchaseObject.UNKNOWN;
            ContentAccessPurchaseObject[] values3 = ContentAccessPurchaseObject.values();
            int length3 = values3.length;

            ContentAccessPurchaseObject contentAccessPurchaseObject2 = null;
            // Same scan again for the purchase object; an unmatched or missing value becomes
            // ContentAccessPurchaseObject.UNKNOWN.
            for (int i = 0; i < length3; i++) {
                ContentAccessPurchaseObject contentAccessPurchaseObject3 = values3[i];
                if (Intrinsics.areEqual(functions3[0].invoke(contentAccessPurchaseObject3), str3)) {
                    contentAccessPurchaseObject2 = contentAccessPurchaseObject3;
                    break;
                }
            }

            if (contentAccessPurchaseObject2 == null) {
                contentAccessPurchaseObject2 = contentAccessPurchaseObject;
            }

            ContentAccessReasonRentPlanResponse rentPlan = reasonObject.getRentPlan();
            ContentAccessReasonRentPlan contentAccessReasonRentPlan = null;
            // A rent plan is built only when present; id and type default to empty strings, and
            // both periods are passed to PeriodMapper even when null, so the checks below test
            // each PeriodItem for null.
            if (rentPlan != null) {
                PeriodMapper periodMapper = contentAccessReasonMapper.rentPlanMapper.periodMapper;
                String id = rentPlan.getId();
                String str4 = id != null ? id : "";
                PeriodResponse availableForDuration = rentPlan.getAvailableForDuration();
                periodMapper.getClass();
                PeriodItem availableForDurationItem = PeriodMapper.toPeriodItem(availableForDuration);
                PeriodItem startWatchingInPeriodItem = PeriodMapper.toPeriodItem(rentPlan.getStartWatchingInPeriod());
                String type = rentPlan.getType();
                String str5 = type != null ? type : "";
                contentAccessReasonRentPlan = new ContentAccessReasonRentPlan(str4, availableForDurationItem, startWatchingInPeriodItem, str5);
            }
            contentAccessReason = new ContentAccessReason(contentAccessPurchaseStatus2, contentAccessPurchaseObject2, contentAccessReasonRentPlan);
        }

        // The response is already known to be non-null, so this test is the same as checking that
        // access is allowed.
        if ((z ? contentAccessResponse : null) != null) {
            // No rent plan means the subscription case: Subscribed is returned only when the
            // purchase status is ACTIVE; otherwise the object is discarded and Other follows.
            if ((contentAccessReason != null ? contentAccessReason.rentPlan : null) == null) {
                ContentAccessStatus.Subscribed subscribed = new ContentAccessStatus.Subscribed(contentAccessReasonType2);
                if ((contentAccessReason != null ? contentAccessReason.status : null) == ContentAccessPurchaseStatus.ACTIVE) {
                    contentAccessStatus = subscribed;
                }
            } else {
                ContentAccessReasonRentPlan rentPlan = contentAccessReason.rentPlan;
                PeriodItem periodItem = rentPlan.startWatchingInPeriod;
                PeriodItem periodItem2 = rentPlan.availableForDuration;
                PeriodUnit periodUnit = periodItem != null ? periodItem.unit : null;
                PeriodUnit periodUnit2 = PeriodUnit.UNLIMITED;
                // Either period being UNLIMITED wins before the status is looked at, e.g. a
                // PURCHASED plan with an unlimited availableForDuration becomes
                // Purchased.Unlimited.
                if (periodUnit2 == periodUnit || (periodItem2 != null ? periodItem2.unit : null) == periodUnit2) {
                    contentAccessStatus = new ContentAccessStatus.Purchased.Unlimited(contentAccessReasonType2);
                } else {
                    ContentAccessPurchaseStatus contentAccessPurchaseStatus4 = contentAccessReason.status;
                    ContentAccessPurchaseStatus contentAccessPurchaseStatus5 = ContentAccessPurchaseStatus.PURCHASED;
                    // Rented needs status PURCHASED and both periods, while an ACTIVE plan needs
                    // only availableForDuration; any other status, such as UNKNOWN, sets nothing
                    // and the method falls through to Other.
                    if (contentAccessPurchaseStatus4 == contentAccessPurchaseStatus5 && periodItem != null && periodItem2 != null) {
                        String expiresAt = contentAccessResponse.getExpiresAt();
                        // expiresAt is read and parsed with DEFAULT_FORMAT only on the two rented
                        // branches, and the parsed Date goes through the non-null check before it
                        // is stored.
                        Date expiresDate = DateParser.parseDateString(expiresAt, DateParser.DEFAULT_FORMAT);
                        Intrinsics.checkNotNullExpressionValue(expiresDate, "parseDateString(...)");
                        contentAccessStatus = new ContentAccessStatus.Purchased.Rented(contentAccessReasonType2, periodItem, periodItem2, expiresDate);
                    } else if (contentAccessPurchaseStatus4 == ContentAccessPurchaseStatus.ACTIVE && periodItem2 != null) {
                        String expiresAt2 = contentAccessResponse.getExpiresAt();
                        Date expiresDate2 = DateParser.parseDateString(expiresAt2, DateParser.DEFAULT_FORMAT);
                        Intrinsics.checkNotNullExpressionValue(expiresDate2, "parseDateString(...)");
                        contentAccessStatus = new ContentAccessStatus.Purchased.RentActivated(contentAccessReasonType2, periodItem2, expiresDate2);
                    }
                }
            }
            if (contentAccessStatus != null) {
                return contentAccessStatus;
            }
        }

        // Fallback for every unmatched case; it keeps the reason type and the real allowed value,
        // e.g. allowed true with no reason object gives Other(type, true).
        ContentAccessStatus.Other other = new ContentAccessStatus.Other(contentAccessReasonType2, z);
        return other;
    }
}
