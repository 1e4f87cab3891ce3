/*
 * Empty mapper class, built by Toothpick through its no-argument constructor.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.series.episode;

import toothpick.InjectConstructor;

@InjectConstructor
public final class EpisodeWithSearchKeywordMapper {
}
