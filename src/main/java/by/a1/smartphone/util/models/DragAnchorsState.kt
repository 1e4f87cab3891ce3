/*
 * Defines three named drag anchor states as a plain enum without behavior.
 */
package by.a1.smartphone.util.models

enum class DragAnchorsState {
    Start,
    End,
    EndToStart
}
