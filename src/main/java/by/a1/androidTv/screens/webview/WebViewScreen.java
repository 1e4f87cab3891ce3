/*
 * Declares an empty abstract base with no members; only subclasses can be instantiated.
 */
package by.a1.androidTv.screens.webview;

public abstract class WebViewScreen {
}
