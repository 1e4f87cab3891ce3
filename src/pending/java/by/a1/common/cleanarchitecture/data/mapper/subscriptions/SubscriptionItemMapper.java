/*
 * Holds the product, phase, autorenew and image-url collaborators passed to its constructor. It
 * also offers a static search that picks the most recent subscription item matching a caller's
 * predicate. The search first filters the input into a new list, then scans that list once and
 * keeps the largest date seen.
 */
package by.a1.common.cleanarchitecture.data.mapper.subscriptions;

import by.a1.common.cleanarchitecture.data.mapper.product.NestedProductMapper;
import by.a1.common.cleanarchitecture.data.mapper.product.ProductPhaseMapper;
import by.a1.common.content.subscriptions.items.SubscriptionItem;
import by.a1.common.cleanarchitecture.domain.usecase.image.ImageUrlResolver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import toothpick.InjectConstructor;

import kotlin.jvm.internal.Intrinsics;
import unnamed.SingleArgFunction;

@InjectConstructor
public final class SubscriptionItemMapper {

    public final NestedProductMapper nestedProductMapper;
    public final ProductPhaseMapper phaseMapper;
    public final SubscriptionsAutorenewMapper autorenewMapper;
    public final ImageUrlResolver imageUrlResolver;

    public SubscriptionItemMapper(
            NestedProductMapper nestedProductMapper,
            ProductPhaseMapper phaseMapper,
            SubscriptionsAutorenewMapper autorenewMapper,
            ImageUrlResolver imageUrlResolver
    ) {
        // Each dependency is checked against null by parameter name before any field is assigned.
        Intrinsics.checkNotNullParameter(nestedProductMapper, "nestedProductMapper");
        Intrinsics.checkNotNullParameter(phaseMapper, "phaseMapper");
        Intrinsics.checkNotNullParameter(autorenewMapper, "autorenewMapper");
        Intrinsics.checkNotNullParameter(imageUrlResolver, "imageUrlResolver");
        this.nestedProductMapper = nestedProductMapper;
        this.phaseMapper = phaseMapper;
        this.autorenewMapper = autorenewMapper;
        this.imageUrlResolver = imageUrlResolver;
    }

    /**
     * Returns the matching item with the latest date; items without a date count as time 0,
     * and on ties the earlier item wins.
     */
    public static SubscriptionItem findLatestMatching(
        final List subscriptions,
        final SingleArgFunction predicate
    ) {
        // Filtering into a separate list leaves the caller's list untouched. The predicate must
        // return a non-null Boolean for every item, because its result is cast and unboxed.
        ArrayList matching = new ArrayList<>();
        for (Object item : subscriptions) {
            if ((Boolean) predicate.invoke(item)) {
                matching.add(item);
            }
        }
        Iterator iterator = matching.iterator();
        // When no item matched, including when the input list is empty, the result is null.
        if (!iterator.hasNext()) {
            return null;
        }
        SubscriptionItem latest = (SubscriptionItem) iterator.next();
        long latestTime = latest.date != null ? latest.date.getTime() : 0L;
        while (iterator.hasNext()) {
            SubscriptionItem item = (SubscriptionItem) iterator.next();
            long time = item.date != null ? item.date.getTime() : 0L;
            // The strict less-than keeps the earlier item when times are equal. For example, dates
            // 5, null, 5 give times 5, 0, 5, and the first item stays the result.
            if (latestTime < time) {
                latest = item;
                latestTime = time;
            }
        }
        return latest;
    }

}
