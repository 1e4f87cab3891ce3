/*
 * Injectable holder that receives a MultipleHeartbeatActionsMapper through its constructor and
 * keeps it in a public final field.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.stream.heartbeat.multiple;

import toothpick.InjectConstructor;

import kotlin.jvm.internal.Intrinsics;

@InjectConstructor
public final class MultipleHeartbeatInfoItemMapper {

    public final MultipleHeartbeatActionsMapper actionsMapper;

    public MultipleHeartbeatInfoItemMapper(MultipleHeartbeatActionsMapper actionsMapper) {
        // A null argument fails here, before the field is assigned.
        Intrinsics.checkNotNullParameter(actionsMapper, "multipleHeartbeatActionsMapper");
        this.actionsMapper = actionsMapper;
    }

}
