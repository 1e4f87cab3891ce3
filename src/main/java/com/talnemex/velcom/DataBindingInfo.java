/*
 * Empty class in the app package, with no members or behavior.
 */
package com.talnemex.velcom;

public class DataBindingInfo {
}
