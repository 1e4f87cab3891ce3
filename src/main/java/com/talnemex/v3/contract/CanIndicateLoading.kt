package com.talnemex.v3.contract

interface CanIndicateLoading {
    fun showLoading()
    fun hideLoading()
}
