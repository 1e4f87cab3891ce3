/*
 * Property reference to RawEventItem.endAt; get casts its receiver to RawEventItem, so any other
 * receiver throws ClassCastException.
 */
package by.a1.common.content.events

import by.a1.common.content.events.items.RawEventItem
import kotlin.jvm.internal.PropertyReference1Impl

internal object EndAtProperty : PropertyReference1Impl(RawEventItem::class.java, "endAt", "getEndAt()Ljava/util/Date;", 0) {
	override fun get(receiver: Any?): Any = (receiver as RawEventItem).endAt
}
