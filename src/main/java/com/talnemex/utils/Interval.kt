package com.talnemex.utils

/** The older generation's name of the guide's time interval (start and end). */
typealias Interval = by.a1.common.guide.core.data.Interval
