package com.talnemex.v3.view

import androidx.fragment.app.FragmentActivity

class ViewContextImpl(override val activity: FragmentActivity?) : ViewContext
