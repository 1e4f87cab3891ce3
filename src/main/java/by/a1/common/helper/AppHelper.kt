/*
 * Reports a Huawei device when the manufacturer or brand string contains "huawei", ignoring case.
 */
package by.a1.common.helper

import android.os.Build
import java.util.Locale

object AppHelper {
    fun isHuaweiDevice(): Boolean {
        val manufacturer = Build.MANUFACTURER
        val brand = Build.BRAND
        return manufacturer.lowercase(Locale.getDefault()).contains("huawei") || brand.lowercase(Locale.getDefault()).contains("huawei")
    }
}
