/*
 * Member-less injectable class; Toothpick instantiates it with no constructor arguments.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.series.season;

import toothpick.InjectConstructor;

@InjectConstructor
public final class SeasonNumberMapper {
}
