/*
 * Lazy singleton that hands out AlertDialog builders tagged with a priority. When one of these
 * builders shows its dialog, it first asks the Messenger whether the dialog on screen may be
 * dismissed, then records the new dialog and its priority. The last dialog is held through a weak
 * reference, so the Messenger does not keep it alive. getInstance has no locking.
 */
package by.a1.common.api.errors;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import java.lang.ref.WeakReference;

public class Messenger {

    public static final int PRIORITY_DEFAULT = 0;
    public static final int PRIORITY_BLOCKER = 100;

    private static Messenger sInstance;

    private WeakReference<AlertDialog> mLastShownDialog;
    private int mLastShowDialogPriority;

    public static Messenger getInstance() {
        if (sInstance == null) {
            sInstance = new Messenger();
        }

        return sInstance;
    }

    @NonNull public AlertDialog.Builder alert(Context context) {
        return alert(context, PRIORITY_DEFAULT);
    }

    @NonNull public AlertDialog.Builder alert(Context context, int priority) {
        return new AlertMessageBuilder(context, priority);
    }

    private void onDialogShown(AlertDialog dialog, int priority) {
        mLastShownDialog = new WeakReference<>(dialog);
        mLastShowDialogPriority = priority;
    }

    private boolean dismissCurrentAlertForNew(int priority) {
        // A dialog that was collected, never shown or already closed counts as nothing on screen,
        // so the new one may show.
        final AlertDialog lastShownDialog = (mLastShownDialog != null ? mLastShownDialog.get() : null);

        if (lastShownDialog != null && lastShownDialog.isShowing()) {
            // Example: 50 on screen and a new 50 dismisses it; 50 on screen and a new 10 is
            // refused; a 100 blocker refuses even another 100.
            boolean cantClose = mLastShowDialogPriority == PRIORITY_BLOCKER ||
                    mLastShowDialogPriority > priority;
            if (cantClose) {
                return false;
            }

            lastShownDialog.dismiss();
        }

        return true;
    }

    public final class AlertMessageBuilder extends AlertDialog.Builder {
        private final int mAlertPriority;

        public AlertMessageBuilder(Context context, int alertPriority) {
            super(context);
            mAlertPriority = alertPriority;
        }

        @Override public AlertDialog show() {
            final AlertDialog dialog;
            if (dismissCurrentAlertForNew(mAlertPriority)) {
                dialog = super.show();
                onDialogShown(dialog, mAlertPriority);
            } else {
                // show() returns null when the alert is refused, so callers of show() must handle
                // null.
                dialog = null;
            }

            return dialog;
        }
    }
}
