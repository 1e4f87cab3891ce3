/*
 * Fills a player bundle with the content under "item" and the without-task-stack flag, and the
 * cast throws if the content is not Serializable.
 */
package com.talnemex.v3.navigation

import android.os.Bundle
import by.a1.common.content.ContentIdentity
import java.io.Serializable

internal class PlayerArguments(
    private val content: ContentIdentity,
    private val withoutTaskStack: Boolean
) : Function1<Bundle, Unit> {

    override fun invoke(args: Bundle) {

        args.putSerializable("item", content as Serializable)
        args.putBoolean("without_task_stack", withoutTaskStack)
    }
}
