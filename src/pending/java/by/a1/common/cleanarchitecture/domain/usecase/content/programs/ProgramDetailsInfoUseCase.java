/*
 * Exposes event information for a program as one flow that combines two sources. One is an
 * EventInfoBlock keyed by the event id; the other is an AvailabilityBlock. Both are built with
 * this use case so that they can reach eventsUseCase and observeAvailability.
 */
package by.a1.common.cleanarchitecture.domain.usecase.content.programs;

import by.a1.common.cleanarchitecture.domain.usecase.content.accessability.watchavailability.WatchAvailabilityStateUseCase;
import by.a1.common.cleanarchitecture.domain.usecase.content.events.EventsUseCase;

import toothpick.InjectConstructor;

import kotlin.jvm.internal.Intrinsics;
import unnamed.AvailabilityBlock;
import unnamed.BlockFlow;
import unnamed.EventInfoBlock;
import unnamed.EventInfoFlow;
import unnamed.FlowUtils;

@InjectConstructor
public final class ProgramDetailsInfoUseCase {
    public final EventsUseCase eventsUseCase;
    public final WatchAvailabilityStateUseCase observeAvailability;

    public ProgramDetailsInfoUseCase(EventsUseCase eventsUseCase, WatchAvailabilityStateUseCase observeAvailability) {
        Intrinsics.checkNotNullParameter(eventsUseCase, "eventsUseCase");
        Intrinsics.checkNotNullParameter(observeAvailability, "observeAvailability");
        this.eventsUseCase = eventsUseCase;
        this.observeAvailability = observeAvailability;
    }

    public final EventInfoFlow observeEventInfo(String eventId) {
        // The event id goes through checkArgument before either block is created.
        Intrinsics.checkNotNullParameter(eventId, "eventId");
        // Both blocks receive this instance instead of the dependencies themselves, so they reach
        // the two injected fields through it. The trailing integers are passed as given.
        return FlowUtils.combineFlows(new BlockFlow(new EventInfoBlock(null, this, eventId, 18)), new AvailabilityBlock(null, this, 17));
    }
}
