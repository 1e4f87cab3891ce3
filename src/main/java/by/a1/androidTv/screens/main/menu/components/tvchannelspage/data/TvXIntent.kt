/*
 * Closed set of actions the TV channels page can send: choosing a group, channel or program,
 * placing the mini player, going fullscreen, switching programs and focusing a channel by index.
 */
package by.a1.androidTv.screens.main.menu.components.tvchannelspage.data

import androidx.compose.ui.layout.LayoutCoordinates

/**
 * Being sealed, a when over these intents can be exhaustive without an else branch.
 */
sealed interface TvXIntent {
    data class SelectGroup(val groupId:String, val resetToFirst:Boolean = false,val needStopPlayer: Boolean = false):TvXIntent
    data class SelectChannel(val channelId:String,val needStopPlayer: Boolean = false,val delayed:Boolean = false):TvXIntent
    data class SelectEpg(val epgId:String,val userSelected:Boolean):TvXIntent
    data class EnsureMiniPlayer(val layoutCoordinates: LayoutCoordinates?):TvXIntent
    data class PlayFullscreenCurrent(val isTvX:Boolean):TvXIntent
    data class SwitchToEpgProgram(val channelId:String,val epgId:String,val isTvX:Boolean):TvXIntent
    data class FocusChannelIndex(val index:Int):TvXIntent
}
