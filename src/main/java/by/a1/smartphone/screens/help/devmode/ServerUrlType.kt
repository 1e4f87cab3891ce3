/*
 * Server environments, each paired with a host prefix; PROD's prefix is api.
 */
package by.a1.smartphone.screens.help.devmode

enum class ServerUrlType(val prefix: String) {
    DEV_1("dev"),
    DEV_2("dev2"),
    DEV_3("dev3"),
    DEV_4("dev4"),
    DEV_5("dev5"),
    PROD("api")
}
