/*
 * An injectable mapper type that declares no fields, methods or state.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.stream.drm;

import toothpick.InjectConstructor;

@InjectConstructor
public final class DrmItemMapper {
}
