/*
 * Memberless injectable class that PopupMapper receives through its constructor.
 */
package by.a1.common.cleanarchitecture.data.mapper.api.popup;

import toothpick.InjectConstructor;

@InjectConstructor
public final class PopupActionMapper {
}
