/*
 * Declares an empty final class that Toothpick builds through constructor injection, with no
 * state.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.playable;

import toothpick.InjectConstructor;

@InjectConstructor
public final class PlayableContentInfoFromHighlightMapper {
}
