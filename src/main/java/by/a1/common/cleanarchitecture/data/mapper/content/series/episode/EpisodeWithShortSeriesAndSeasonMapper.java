/*
 * Empty mapper type with no members, created through constructor injection.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.series.episode;

import toothpick.InjectConstructor;

@InjectConstructor
public final class EpisodeWithShortSeriesAndSeasonMapper {
}
