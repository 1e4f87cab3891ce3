/*
 * Declares a class with no fields, methods or constructors of its own.
 */
package com.talnemex.logcat.app;

public class LogCat {
}
