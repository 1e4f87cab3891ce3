/*
 * Keeps a static table from tournament round keys to string resource ids, and per instance an
 * event-info mapper, an image URL resolver and an ImageParams object. The constructor null-checks
 * both dependencies, stores them, then points the new ImageParams at the same resolver, so the
 * imageUrlResolver field and imageParams share one resolver instance.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.sport.matches;

import by.a1.common.cleanarchitecture.data.mapper.content.events.ProgramEventInfoMapper;
import by.a1.common.cleanarchitecture.domain.usecase.image.ImageUrlResolver;

import com.talnemex.velcom.R;

import kotlin.Pair;
import kotlin.collections.MapsKt;

import toothpick.InjectConstructor;

import kotlin.jvm.internal.Intrinsics;

@InjectConstructor
public final class MatchInfoMapper {
    /**
     * Typed as Object, so code using it as a map has to cast it; it is filled once in the static
     * block below.
     */
    public static final Object roundLabels;

    static {
        Integer roundOf16 = R.string.stage_round_of_16;
        Pair roundOf16Pair = new Pair("round_of_16", roundOf16);
        Integer quarterFinals = R.string.stage_quarter_finals;
        Pair quarterFinalsPair = new Pair("quarter_finals", quarterFinals);
        Integer semiFinals = R.string.stage_semi_finals;
        Pair semiFinalsPair = new Pair("semi_finals", semiFinals);
        Integer thirdPlaceMatch = R.string.stage_third_place_match;
        Pair thirdPlaceMatchPair = new Pair("third_place_match", thirdPlaceMatch);
        Integer finalLabel = R.string.stage_final;
        Pair finalPair = new Pair("final", finalLabel);
        // Five entries keyed by round, for example "semi_finals" maps to R.string.stage_semi_finals and
        // "final" maps to R.string.stage_final; no key appears twice.
        roundLabels = MapsKt.mapOf(roundOf16Pair, quarterFinalsPair, semiFinalsPair, thirdPlaceMatchPair, finalPair);
    }

    public final ImageParams imageParams;
    public final ImageUrlResolver imageUrlResolver;
    public final ProgramEventInfoMapper programEventInfoMapper;

    public MatchInfoMapper(ProgramEventInfoMapper programEventInfoMapper, ImageUrlResolver imageUrlResolver) {
        super();
        Intrinsics.checkNotNullParameter(programEventInfoMapper, "programEventInfoMapper");
        Intrinsics.checkNotNullParameter(imageUrlResolver, "imageUrlResolver");
        this.programEventInfoMapper = programEventInfoMapper;
        this.imageUrlResolver = imageUrlResolver;
        Intrinsics.checkNotNullParameter(imageUrlResolver, "imageUrlResolver");
        // Each mapper builds its own ImageParams; ImageParams objects are not shared between
        // instances.
        ImageParams params = new ImageParams();
        params.imageUrlResolver = imageUrlResolver;
        this.imageParams = params;
    }
}
