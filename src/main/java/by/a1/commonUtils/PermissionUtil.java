/*
 * Reports whether the permission is granted to the current process, identified by its own pid and
 * uid rather than a caller's.
 */
package by.a1.commonUtils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

public class PermissionUtil {
    public static boolean hasPermission(Context context, String permission) {
        final int result = context.checkPermission(permission, Process.myPid(), Process.myUid());
        return  result == PackageManager.PERMISSION_GRANTED;
    }
}
