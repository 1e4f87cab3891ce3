/*
 * Memberless injectable class that Toothpick builds through its generated factory.
 */
package by.a1.common.cleanarchitecture.data.mapper.favorites;

import toothpick.InjectConstructor;

@InjectConstructor
public final class IdsToBulkRemoveMapper {
}
