/*
 * Pairs each player orientation mode with its matching ActivityInfo screen orientation constant.
 */
package by.a1.smartphone.screens.playerNew.orientation

import android.content.pm.ActivityInfo

enum class PlayerOrientationMode(val activityOrientation: Int) {
    Portrait(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT),
    Sensor(ActivityInfo.SCREEN_ORIENTATION_SENSOR),
    SensorLandscape(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE),
}
