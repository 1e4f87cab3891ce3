package by.a1.androidTv.newscreens.player

import toothpick.InjectConstructor

/** The time the player compares program schedules against, in epoch milliseconds. */
@InjectConstructor
class ServerClock {
    fun now(): Long = System.currentTimeMillis()
}
