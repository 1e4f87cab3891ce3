package com.talnemex.smartphone.screens.searchByDate

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import by.a1.smartphone.R
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class FilterDateDialogHolderTest {
    /** The first dialog opens on the active date range, and confirming it unchanged keeps that range. */
    @Test
    fun theFirstDialogOpensOnTheActiveRange() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).apply { get().setTheme(R.style.AppTheme) }.setup().get()
        val applied = mutableListOf<Pair<Date?, Date?>>()
        val start = FilterDateUtils.parse("01.03.2024")
        val end = FilterDateUtils.parse("15.03.2024")
        FilterDateDialogHolder { from, to -> applied += from to to }.showDialog(activity, start, end)
        ShadowLooper.idleMainLooper()

        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(listOf(start to end), applied)
    }
}
