/*
 * Empty injectable mapper with no members; its factory takes no dependencies.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.base;

import toothpick.InjectConstructor;

@InjectConstructor
public final class ContentItemWithIdMapper {
}
