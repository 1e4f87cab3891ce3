/*
 * Wraps a no-argument callback as a function object that forwards each call unchanged.
 */
package by.a1.androidTv.screens.epg

private class NoRippleOnClick(private val onClick: () -> Unit) : () -> Unit {
    override operator fun invoke() {
        onClick.invoke()
    }
}
