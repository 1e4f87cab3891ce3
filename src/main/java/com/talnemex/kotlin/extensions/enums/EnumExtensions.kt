package com.talnemex.kotlin.extensions.enums
