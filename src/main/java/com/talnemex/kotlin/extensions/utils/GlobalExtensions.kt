package com.talnemex.kotlin.extensions.utils
