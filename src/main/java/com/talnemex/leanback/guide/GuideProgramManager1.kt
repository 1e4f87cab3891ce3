package com.talnemex.leanback.guide
