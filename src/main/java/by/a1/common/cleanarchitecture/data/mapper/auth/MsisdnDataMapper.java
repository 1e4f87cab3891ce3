/*
 * Memberless injectable class with nothing to construct.
 */
package by.a1.common.cleanarchitecture.data.mapper.auth;

import toothpick.InjectConstructor;

@InjectConstructor
public final class MsisdnDataMapper {
}
