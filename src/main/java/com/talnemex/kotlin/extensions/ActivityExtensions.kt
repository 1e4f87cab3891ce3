package com.talnemex.kotlin.extensions
