package com.talnemex.v3.contract

/**
 * A yes/no property of an edited item (e.g. a kid profile); ProfileEditor's view exposes its view.
 */
object BooleanProperty {
    interface View
}
