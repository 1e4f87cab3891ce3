/*
 * Converts certification rating responses into domain items with non-null defaults and picks the
 * one to show from a list. It maps every response first, then prefers the item flagged as default.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.base;

import by.a1.common.cleanarchitecture.data.model.content.base.ContentCertificationRatingResponse;
import by.a1.common.cleanarchitecture.domain.model.content.base.ContentCertificationRatingItem;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

import toothpick.InjectConstructor;

@InjectConstructor
public final class ContentCertificationRatingMapper {

    public static ContentCertificationRatingItem toCertificationRatingItem(ContentCertificationRatingResponse response) {
        // A null response maps to an item with an empty system and tag, both flags false and a
        // minimum age of 0.
        String system = response != null ? response.getSystem() : null;
        if (system == null) {
            system = "";
        }
        String tag = response != null ? response.getTag() : null;
        if (tag == null) {
            tag = "";
        }
        Boolean isDefaultValue = response != null ? response.getDefault() : null;
        // A null Boolean counts as false, so only an explicit true marks the rating as default.
        boolean isDefault = isDefaultValue != null ? isDefaultValue : false;
        Boolean mayBeInappropriateValue = response != null ? response.getMayBeInappropriate() : null;
        boolean mayBeInappropriate = mayBeInappropriateValue != null ? mayBeInappropriateValue : false;
        int minimumAge = 0;
        if (response != null) {
            Integer minimumAgeValue = response.getMinimumAge();
            if (minimumAgeValue != null) {
                minimumAge = minimumAgeValue;
            }
        }
        // The arguments go in the order minimum age, system, tag, default flag, inappropriate
        // flag.
        return new ContentCertificationRatingItem(minimumAge, system, tag, isDefault, mayBeInappropriate);
    }

    /** Returns the rating marked as default, or else the first one. */
    public static ContentCertificationRatingItem selectCertificationRatingItem(List certificationRatings) {
        ArrayList<ContentCertificationRatingItem> items = null;
        if (certificationRatings != null) {
            // The capacity comes from CollectionsKt.collectionSizeOrDefault, with 10 as the
            // fallback.
            items = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(certificationRatings, 10));
            for (Object response : certificationRatings) {
                items.add(toCertificationRatingItem((ContentCertificationRatingResponse) response));
            }
        }
        if (items != null) {
            for (ContentCertificationRatingItem item : items) {
                // The first default wins: for items [a, b(default), c(default)] b is returned;
                // when none is flagged, the first item is used.
                if (item.isDefault) {
                    return item;
                }
            }
            return CollectionsKt.firstOrNull(items);
        }
        // Only a null list reaches this line; an empty list is handed to CollectionsKt.firstOrNull
        // instead.
        return null;
    }
}
