/*
 * Declares an empty class with no constructor parameters or members.
 */
package by.a1.androidTv.screens.webview

class InternalWebViewViewModel
