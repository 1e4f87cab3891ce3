package by.a1.androidTv.newscreens.helper.manager.notification

import androidx.annotation.DrawableRes
import androidx.compose.ui.graphics.Color
import by.a1.androidTv.R

/** Kind of a global notification, with the shadow colour and icon its snackbar shows. */
enum class NotificationType(val shadowColor: Color, @DrawableRes val iconRes: Int) {
    NOTIFICATION(Color(0xFF8B79FB), R.drawable.notice_info),
    SUCCESS(Color(0xFF3FB950), R.drawable.ic_update_success),
    WARNING(Color(0xFFE3B341), R.drawable.notification_warning),
    ERROR(Color(0xFFB23746), R.drawable.notification_error),
}
