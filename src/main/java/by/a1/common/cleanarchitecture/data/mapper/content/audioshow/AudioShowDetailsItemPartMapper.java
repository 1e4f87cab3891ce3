/*
 * Empty mapper class that Toothpick builds through its generated factory.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.audioshow;

import toothpick.InjectConstructor;

@InjectConstructor
public final class AudioShowDetailsItemPartMapper {
}
