/*
 * Runs an action only when UserInfo reports an authorized user; otherwise the fragment navigates
 * through actionSignIn.
 */
@file:JvmName("DetailsUtilsKt")

package by.a1.smartphone.util.details

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import by.a1.common.api.UserInfo
import by.a1.smartphone.R

fun Fragment.runIfAuthorizedOrSignIn(action: () -> Unit) {
    if (UserInfo.isAuthorized()) {
        action()
    } else {
        findNavController().navigate(R.id.actionSignIn)
    }
}
