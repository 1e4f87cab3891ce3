/*
 * Contract for sizing, entering, checking and ending picture-in-picture playback for an activity.
 */
package com.talnemex.androidtv.pictureinpucture

interface PictureInPictureModeHelper {
    fun setSize(videoWidth: Int, videoHeight: Int)
    fun completePipIfNeeded()
    fun enterPictureInPictureMode()
    fun isInPictureInPictureMode(): Boolean
}
