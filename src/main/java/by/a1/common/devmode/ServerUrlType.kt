/*
 * Names each server environment with a short prefix; PROD uses "api" rather than a dev label.
 */
package by.a1.common.devmode

enum class ServerUrlType(val prefix: String){
    DEV(prefix = "dev"),
    DEV_2(prefix = "dev2"),
    DEV_3(prefix = "dev3"),
    DEV_4(prefix = "dev4"),
    DEV_5(prefix = "dev5"),
    PROD(prefix = "api"),
}
