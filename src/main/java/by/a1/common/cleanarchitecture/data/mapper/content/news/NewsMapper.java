/*
 * Declares an empty final class marked for Toothpick constructor injection, with no state or
 * methods.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.news;

import toothpick.InjectConstructor;

@InjectConstructor
public final class NewsMapper {
}
