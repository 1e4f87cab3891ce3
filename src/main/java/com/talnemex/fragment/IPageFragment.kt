package com.talnemex.fragment

import androidx.appcompat.widget.Toolbar

/**
 * A content page of a PageContainerActivity, which it tells when it resumes (onPageResumed).
 * getTag() is the page name the container shows it under (the fragment's own tag).
 */
interface IPageFragment {
    val title: String?
    val toolbar: Toolbar?
    val isBackButtonVisible: Boolean

    fun getTag(): String?
}
