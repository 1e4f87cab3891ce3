/*
 * True only for non-null bounds that differ from the all-default MinimaxDates.
 */
@file:JvmName("MinimaxDatesKt")

package com.talnemex.tv.guide.core

fun MinimaxDates?.isInited(): Boolean = (this != null) && (this != MinimaxDates())
