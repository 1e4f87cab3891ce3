/*
 * Builds the Toothpick modules that AndroidTvApplication installs into the root scope at startup.
 * Manager and player classes are bound as singletons, so one instance is shared by everything
 * resolved from that scope. Factories are bound without a scope, so each injection creates a new
 * one. Each bind<T>() binds the class to itself, leaving Toothpick to construct it through its
 * injectable constructor.
 */
package by.a1.androidTv.di

import by.a1.androidTv.newscreens.base.recommendations.factory.RecommendationVmFactory
import by.a1.androidTv.newscreens.base.series.factory.SeriesVmFactory
import by.a1.androidTv.newscreens.helper.SharedCardTicker
import by.a1.androidTv.newscreens.helper.image.AppImageLoaderFactory
import by.a1.androidTv.newscreens.helper.manager.AttentionBoxManager
import by.a1.androidTv.newscreens.helper.manager.authorization.AuthorizationDialogManager
import by.a1.androidTv.newscreens.helper.manager.digitmanager.ChannelNumberUiManager
import by.a1.androidTv.newscreens.helper.manager.digitmanager.GlobalChannelActionManager
import by.a1.androidTv.newscreens.helper.manager.digitmanager.GlobalRemoteDigitDigitInputManager
import by.a1.androidTv.newscreens.helper.manager.favoritesnotificztion.FavoritesNotificationManager
import by.a1.androidTv.newscreens.helper.manager.notification.GlobalNotificationManager
import by.a1.androidTv.newscreens.helper.manager.notification.dialog.UserNotificationDialogManager
import by.a1.androidTv.newscreens.helper.manager.notification.user.UserNotificationManager
import by.a1.androidTv.newscreens.helper.manager.subscription.SubscriptionPageReloadManager
import by.a1.androidTv.newscreens.menu.manager.MenuItemsManager
import by.a1.androidTv.newscreens.player.NewPlayerViewModel
import by.a1.androidTv.newscreens.player.PlayerLaunchController
import by.a1.androidTv.newscreens.tv.helper.TvGroupManager

import toothpick.config.Module
import toothpick.ktp.binding.bind
import toothpick.ktp.binding.module

/**
 * The public functions wrap the private binding extensions so that callers get ready Module
 * objects.
 */
fun managersModule(): Module = module {
    bindManagers()
}

fun factoriesModule(): Module = module {
    bindFactories()
}

/**
 * There is one shared instance per manager, so every injection point sees the same object and its
 * state.
 */
private fun Module.bindManagers() {
    bind<TvGroupManager>().singleton()
    bind<GlobalRemoteDigitDigitInputManager>().singleton()
    bind<ChannelNumberUiManager>().singleton()
    bind<GlobalChannelActionManager>().singleton()
    bind<GlobalNotificationManager>().singleton()
    bind<UserNotificationDialogManager>().singleton()
    bind<UserNotificationManager>().singleton()
    bind<FavoritesNotificationManager>().singleton()
    bind<AttentionBoxManager>().singleton()
    bind<AuthorizationDialogManager>().singleton()
    bind<SubscriptionPageReloadManager>().singleton()
    bind<SharedCardTicker>().singleton()
    bind<MenuItemsManager>().singleton()
}

/**
 * These factories are unscoped, so every injection builds a fresh instance.
 */
private fun Module.bindFactories() {
    bind<RecommendationVmFactory>()
    bind<SeriesVmFactory>()
    bind<AppImageLoaderFactory>()
}
fun playerModule(): Module = module {
    bindPlayer()
}

/**
 * NewPlayerViewModel is a root-scope singleton here, so all injection points share one instance,
 * just as with PlayerLaunchController.
 */
private fun Module.bindPlayer() {
    bind<PlayerLaunchController>().singleton()
    bind<NewPlayerViewModel>().singleton()
}
