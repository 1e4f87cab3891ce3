package com.talnemex.app

/**
 * The older generation's name for the application: one type with by.a1's [by.a1.common.TvApplication].
 */
typealias TvApplication = by.a1.common.TvApplication
