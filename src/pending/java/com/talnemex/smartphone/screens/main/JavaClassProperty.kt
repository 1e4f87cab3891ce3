/*
 * Property reference for javaClass that resolves a non-null receiver to its runtime class; a null
 * receiver throws NullPointerException.
 */
package com.talnemex.smartphone.screens.main

import classmapping.JavaClassMapping
import kotlin.jvm.internal.PropertyReference1Impl

private object JavaClassProperty: PropertyReference1Impl(JavaClassMapping::class.java, "javaClass", "getJavaClass(Ljava/lang/Object;)Ljava/lang/Class;", 1) {
    override fun get(receiver: Any?): Any? = receiver!!.javaClass
}
