/*
 * Lists the reminder choices for downloads, each paired with the string resource for its title.
 */
package by.a1.common.features.downloads

import by.a1.common.R

enum class DownloadReminds(val titleRes: Int) {
    DONT(R.string.remind_downloads_dont),
    IN_3_DAYS(R.string.remind_downloads_3_days),
    IN_WEEK(R.string.remind_downloads_week),
    IN_MONTH(R.string.remind_downloads_month),
    TEST(R.string.remind_downloads_test_time)
}
