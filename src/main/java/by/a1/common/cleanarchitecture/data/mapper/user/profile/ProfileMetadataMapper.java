/*
 * Empty injectable mapper with no state or methods, constructed by its Toothpick factory.
 */
package by.a1.common.cleanarchitecture.data.mapper.user.profile;

import toothpick.InjectConstructor;

@InjectConstructor
public final class ProfileMetadataMapper {
}
