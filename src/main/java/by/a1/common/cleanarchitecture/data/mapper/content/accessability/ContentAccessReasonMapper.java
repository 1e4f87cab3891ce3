/*
 * Injectable holder for a ContentAccessReasonRentPlanMapper with no methods;
 * ContentAccessStatusMapper reads its public field to reach the period mapper.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.accessability;

import toothpick.InjectConstructor;

import unnamed.ArgumentCheckKt;

@InjectConstructor
public final class ContentAccessReasonMapper {
    public final ContentAccessReasonRentPlanMapper rentPlanMapper;

    public ContentAccessReasonMapper(ContentAccessReasonRentPlanMapper rentPlanMapper) {
        ArgumentCheckKt.checkNotNullParameter("contentAccessReasonRentPlanMapper", rentPlanMapper);

        this.rentPlanMapper = rentPlanMapper;
    }
}
