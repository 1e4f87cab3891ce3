package com.talnemex.mvp

/**
 * Something that a target of type [T] is attached to; a null target attaches nothing.
 */
interface CanAttach<in T> {
    fun attach(target: T?)
}
