/*
 * Prepares trailer playback for a VOD item by returning a TrailerResult that pairs two BlockFlows
 * with a RetryPolicy. One flow is built from the vod info and the other from the content identity.
 * Both blocks receive this use case, through which they can reach streamUseCase and
 * trailerRepository.
 */
package by.a1.common.cleanarchitecture.domain.usecase.content.trailer;

import by.a1.common.cleanarchitecture.domain.model.content.base.ContentBaseVodInfo;
import by.a1.common.cleanarchitecture.domain.model.content.base.ContentIdentity;
import by.a1.common.cleanarchitecture.domain.usecase.content.stream.StreamUseCase;

import toothpick.InjectConstructor;

import kotlin.jvm.internal.Intrinsics;
import unnamed.BlockFlow;
import unnamed.RetryPolicy;
import unnamed.TrailerBlock;
import unnamed.TrailerRepository;
import unnamed.TrailerResult;

@InjectConstructor
public final class TrailerUseCase {
    public final StreamUseCase streamUseCase;
    public final TrailerRepository trailerRepository;

    public TrailerUseCase(StreamUseCase streamUseCase, TrailerRepository trailerRepository) {
        Intrinsics.checkNotNullParameter(streamUseCase, "streamUseCase");
        Intrinsics.checkNotNullParameter(trailerRepository, "trailerRepository");
        this.streamUseCase = streamUseCase;
        this.trailerRepository = trailerRepository;
    }

    public final TrailerResult loadTrailer(ContentIdentity contentIdentity, ContentBaseVodInfo contentBaseVodInfo) {
        // Only vodInfo is checked here; contentIdentity goes into the second block unchecked.
        Intrinsics.checkNotNullParameter(contentBaseVodInfo, "vodInfo");
        TrailerBlock trailerBlock = new TrailerBlock(contentBaseVodInfo, this, null, 15);
        BlockFlow blockFlow = new BlockFlow(trailerBlock);
        TrailerBlock trailerBlock2 = new TrailerBlock(this, contentIdentity, null, 14);
        // loadTrailer itself calls neither dependency. It only assembles the two flows and the
        // retry policy, whose arguments are passed as given.
        return new TrailerResult(blockFlow, new BlockFlow(trailerBlock2), new RetryPolicy(3, 6, null));
    }
}
