/*
 * A memberless mapper that Toothpick builds through its implicit no-argument constructor.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.stream.general;

import toothpick.InjectConstructor;

@InjectConstructor
public final class StreamPlayerItemMapper {

}
