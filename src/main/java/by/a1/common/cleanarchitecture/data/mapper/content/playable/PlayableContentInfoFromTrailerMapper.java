/*
 * Holds the PlayableContentFromTrailerMapper that Toothpick injects through the constructor. The
 * constructor checks it for null and keeps it in a public final field.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.playable;

import toothpick.InjectConstructor;

import kotlin.jvm.internal.Intrinsics;

@InjectConstructor
public final class PlayableContentInfoFromTrailerMapper {
    public final PlayableContentFromTrailerMapper playableContentMapper;

    public PlayableContentInfoFromTrailerMapper(PlayableContentFromTrailerMapper playableContentMapper) {
        Intrinsics.checkNotNullParameter(playableContentMapper, "playableContentMapper");
        this.playableContentMapper = playableContentMapper;
    }
}
