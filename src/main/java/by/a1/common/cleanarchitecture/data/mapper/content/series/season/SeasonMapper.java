/*
 * Stateless injectable class with no members; Toothpick creates it without dependencies.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.series.season;

import toothpick.InjectConstructor;

@InjectConstructor
public final class SeasonMapper {
}
