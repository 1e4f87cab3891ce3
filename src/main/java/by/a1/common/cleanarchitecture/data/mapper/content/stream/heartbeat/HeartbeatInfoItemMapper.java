/*
 * Injectable mapper with no fields or methods, built without arguments.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.stream.heartbeat;

import toothpick.InjectConstructor;

@InjectConstructor
public final class HeartbeatInfoItemMapper {
}
