/*
 * Injectable class with no fields or methods, built by its Toothpick factory.
 */
package by.a1.common.cleanarchitecture.data.mapper.search;

import toothpick.InjectConstructor;

@InjectConstructor
public final class SuggestionItemMapper {
}
