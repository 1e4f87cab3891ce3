/*
 * Injectable holder for a ContentAccessReasonRentPlanMapper with no methods;
 * ContentAccessStatusMapper reads its public field to reach the period mapper.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.accessability;

import toothpick.InjectConstructor;

import kotlin.jvm.internal.Intrinsics;

@InjectConstructor
public final class ContentAccessReasonMapper {
    public final ContentAccessReasonRentPlanMapper rentPlanMapper;

    public ContentAccessReasonMapper(ContentAccessReasonRentPlanMapper rentPlanMapper) {
        Intrinsics.checkNotNullParameter(rentPlanMapper, "contentAccessReasonRentPlanMapper");

        this.rentPlanMapper = rentPlanMapper;
    }
}
