/*
 * Action that navigates the activity's router to the sign-in destination.
 */
package by.a1.smartphone.screens.main

import by.a1.smartphone.R

private class SignInNavigation(private val activity: MainActivity) : () -> Unit {

    override fun invoke() {
        activity.router.navigate(R.id.actionSignIn)
    }
}
