/*
 * Wraps the global authorization check and the app's boolean resources in open, injectable methods
 * so callers can replace them.
 */
package by.a1.common.player.usecases

import by.a1.common.api.UserInfo
import com.talnemex.libapplication.ApplicationBase
import toothpick.InjectConstructor

@InjectConstructor
open class PlayerContentRuntime {
    open fun isAuthorized(): Boolean = UserInfo.isAuthorized()

    open fun getBoolean(resourceId: Int): Boolean = ApplicationBase.instance.resources.getBoolean(resourceId)
}
