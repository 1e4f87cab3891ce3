/*
 * Bundles a CatchupAvailabilityMapper and an ImageUrlResolver for injection, for example into
 * ProgramEventInfoMapper. Both are checked with Intrinsics.checkNotNullParameter and stored in
 * public final fields. The class defines no mapping methods of its own.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.events;

import by.a1.common.cleanarchitecture.domain.usecase.image.ImageUrlResolver;

import toothpick.InjectConstructor;

import kotlin.jvm.internal.Intrinsics;

@InjectConstructor
public final class ShortEventChannelMapper {
    public final CatchupAvailabilityMapper catchupAvailabilityMapper;
    public final ImageUrlResolver imageUrlResolver;

    public ShortEventChannelMapper(CatchupAvailabilityMapper catchupAvailabilityMapper, ImageUrlResolver imageUrlResolver) {
        Intrinsics.checkNotNullParameter(catchupAvailabilityMapper, "catchupAvailabilityMapper");
        Intrinsics.checkNotNullParameter(imageUrlResolver, "imageUrlResolver");
        this.catchupAvailabilityMapper = catchupAvailabilityMapper;
        this.imageUrlResolver = imageUrlResolver;
    }
}
