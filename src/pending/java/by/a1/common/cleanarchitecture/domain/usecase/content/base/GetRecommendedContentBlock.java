/*
 * Holds the two dependencies a recommended-content block needs, a CardsUseCase and Resources,
 * supplied by Toothpick through the injectable constructor; it does nothing more.
 */
package by.a1.common.cleanarchitecture.domain.usecase.content.base;

import android.content.res.Resources;

import by.a1.common.cleanarchitecture.domain.usecase.card.CardsUseCase;

import toothpick.InjectConstructor;

import kotlin.jvm.internal.Intrinsics;

@InjectConstructor
public final class GetRecommendedContentBlock {

    public final CardsUseCase cardsUseCase;
    public final Resources resources;

    /**
     * Both arguments go through checkNotNull before being stored, and the public final fields are
     * assigned once here and never changed afterwards.
     */
    public GetRecommendedContentBlock(CardsUseCase cardsUseCase, Resources resources) {
        Intrinsics.checkNotNullParameter(cardsUseCase, "cardsUseCase");
        Intrinsics.checkNotNullParameter(resources, "resources");
        this.cardsUseCase = cardsUseCase;
        this.resources = resources;
    }

}
