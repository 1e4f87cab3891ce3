/*
 * Has no fields or methods and serves only as an injectable dependency.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.radio;

import toothpick.InjectConstructor;

@InjectConstructor
public final class RadioLiveStreamMapper {}
