/*
 * Empty injectable mapper with no members or dependencies.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.base;

import toothpick.InjectConstructor;

@InjectConstructor
public final class ContentStorageTimeMapper {
}
