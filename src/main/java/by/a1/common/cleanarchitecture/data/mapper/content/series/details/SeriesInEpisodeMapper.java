/*
 * Declares an empty mapper class with no members, built by Toothpick through its constructor.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.series.details;

import toothpick.InjectConstructor;

@InjectConstructor
public final class SeriesInEpisodeMapper {
}
