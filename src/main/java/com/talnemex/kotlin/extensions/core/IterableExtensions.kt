package com.talnemex.kotlin.extensions.core
