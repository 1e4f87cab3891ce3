/*
 * Wraps an EventsRepository as a suspend function from EventsParams to raw events, and each call
 * forwards to that repository's loadChannelEvents.
 */
package by.a1.common.content.events

import by.a1.common.content.events.items.RawEventItem
import by.a1.common.guide.core.data.EventsParams
import kotlin.jvm.internal.FunctionReferenceImpl

internal class LoadChannelEventsReference(repository: EventsRepository) : FunctionReferenceImpl(2, repository, EventsRepository::class.java, "loadChannelEvents", "loadChannelEvents(Lby/a1/common/guide/core/data/EventsParams;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0), suspend (EventsParams) -> List<RawEventItem> {
	/**
	 * The repository is read back from receiver, so each instance calls the repository it was
	 * built with.
	 */
	override suspend operator fun invoke(p1: EventsParams): List<RawEventItem> = (this.receiver as EventsRepository).loadChannelEvents(p1)
}
