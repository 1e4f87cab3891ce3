/*
 * Injectable class with no members, passed into CollectionFilterMapper's constructor by Toothpick.
 */
package by.a1.common.cleanarchitecture.data.mapper.filters;

import toothpick.InjectConstructor;

@InjectConstructor
public final class FilterOptionMapper {
}
