/*
 * Defines three alignment choices, Center, Start and End, with no behavior.
 */
package com.talnemex.smartphone.composable.layouts

enum class FlowCrossAxisAlignment {
    Center,
    Start,
    End
}
