/*
 * Thin helpers that navigate by action ID, plus Fragment properties that reach the main activity's
 * router and its main NavHostController.
 */
package by.a1.smartphone.screens.common

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.NavHostController

import by.a1.smartphone.R
import by.a1.smartphone.screens.base.ActivityDelegate
import by.a1.smartphone.screens.main.Router

fun NavController.navigateToAccount() {
    navigateTo(R.id.actionAccount)
}

fun NavController.navigateToSignIn() {
    navigateTo(R.id.actionSignIn)
}

fun NavController.navigateToSubscriptions() {
    navigateTo(R.id.actionSubscriptionsAndPayments)
}

fun NavController.navigateTo(@IdRes action: Int) {
    this.navigate(action)
}

/**
 * Throws NullPointerException when no main activity is found for this fragment or its router is
 * null.
 */
val Fragment.router: Router
    get() = ActivityDelegate.getMainActivity(this)?.router!!

val Fragment.navController: NavHostController
    get() = router.mainNavController
