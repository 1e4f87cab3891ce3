/*
 * Empty injectable mapper; its factory supplies and checks the dependencies.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.audioshow;

import toothpick.InjectConstructor;

@InjectConstructor
public final class AudioShowDetailsMapper {
}
