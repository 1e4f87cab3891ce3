/*
 * Runnable that invokes its action lambda, which must be assigned before run is called.
 */
package by.a1.mediaplayer.controller

internal class ActionRunnable : Runnable {
    lateinit var action: () -> Unit
    override fun run() = action()
}
