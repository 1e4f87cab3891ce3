/*
 * Injectable mapper with no fields or methods, built without arguments.
 */
package by.a1.common.cleanarchitecture.data.mapper.country;

import toothpick.InjectConstructor;

@InjectConstructor
public final class CountryAvailabilityMapper {

}
