/*
 * Names the four menu box actions: up, right, down and enter.
 */
package by.a1.androidTv.screens.main.viewmodels

enum class MenuBoxAction {
    UP, RIGHT, DOWN, ENTER
}
