/*
 * Turns stream requests into flows for playback. streamTrailer maps a banner video to a
 * StreamRequest of type TRAILER and passes it to createStream$default. That method wraps a
 * CreateStreamBlock inside a StreamFlowBlock and a BlockFlow, then converts the result with
 * CoroutineUtils.toFlow. The repository, config and device use cases are held in public fields and
 * are reached through the instance that the blocks receive.
 */
package by.a1.common.cleanarchitecture.domain.usecase.content.stream;

import by.a1.common.cleanarchitecture.domain.model.banners.BannerVideo;
import by.a1.common.cleanarchitecture.domain.model.banners.BannerVideoFile;
import by.a1.common.cleanarchitecture.domain.model.content.base.ContentType;
import by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase;
import by.a1.common.cleanarchitecture.domain.usecase.user.device.UserDeviceUseCase;

import java.util.List;

import toothpick.InjectConstructor;

import kotlin.jvm.internal.Intrinsics;
import unnamed.BlockFlow;
import unnamed.CoroutineUtils;
import unnamed.CreateStreamBlock;
import java.util.Collections;
import unnamed.StreamFlow;
import unnamed.StreamFlowBlock;
import unnamed.StreamRepository;
import unnamed.StreamRequest;

@InjectConstructor
public final class StreamUseCase {
    public final ConfigUseCase configUseCase;
    public final StreamRepository streamRepository;
    public final UserDeviceUseCase userDeviceUseCase;

    public StreamUseCase(StreamRepository streamRepository, ConfigUseCase configUseCase, UserDeviceUseCase userDeviceUseCase) {
        Intrinsics.checkNotNullParameter(streamRepository, "streamRepository");
        Intrinsics.checkNotNullParameter(configUseCase, "configUseCase");
        Intrinsics.checkNotNullParameter(userDeviceUseCase, "userDeviceUseCase");
        this.streamRepository = streamRepository;
        this.configUseCase = configUseCase;
        this.userDeviceUseCase = userDeviceUseCase;
    }

    public final StreamFlow streamTrailer(BannerVideo bannerVideo) {
        String str = bannerVideo.id;
        ContentType contentType = ContentType.TRAILER;
        BannerVideoFile bannerVideoFile = bannerVideo.file;
        // A banner with no file, or with a file whose list is null, yields the shared empty list,
        // so the request never carries a null file list.
        List list = Collections.emptyList();
        List list2 = list;
        if (bannerVideoFile != null) {
            list2 = bannerVideoFile.files;
            if (list2 == null) {
                list2 = list;
            }
        }
        // Mask 6 includes the 4 bit, so the flag argument here is ignored and the stream is
        // created with the flag set to false.
        return createStream$default(this, new StreamRequest(str, contentType, list2), false, 6);
    }

    // Bit 4 of the mask selects the default (false) for the flag.
    public static StreamFlow createStream$default(StreamUseCase streamUseCase, StreamRequest streamRequest, boolean flag, int mask) {
        boolean z2;
        if ((mask & 4) != 0) {
            z2 = false;
        } else {
            z2 = flag;
        }
        // Calling getClass throws a NullPointerException when the use case is null, before any
        // block is built.
        streamUseCase.getClass();
        // The third CreateStreamBlock argument is always false; only the fourth follows the flag
        // chosen above.
        return CoroutineUtils.toFlow(new BlockFlow(new StreamFlowBlock(new CreateStreamBlock(streamRequest, streamUseCase, false, z2, null), streamUseCase, null, 11)));
    }
}
