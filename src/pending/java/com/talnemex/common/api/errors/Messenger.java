package com.talnemex.common.api.errors;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import java.lang.ref.WeakReference;

/**
 * The class designed to help to show messages during api calls (information or errors)
 */
public class Messenger {
    /**
     * Created lazily on first use and kept for the life of the process, so the tracked dialog
     * state is shared by every caller.
     */
    private static Messenger sInstance;

    public static final int PRIORITY_DEFAULT = 0;
    public static final int PRIORITY_BLOCKER = 100;

    /**
     * Points to the last shown info popup.
     */
    private WeakReference<AlertDialog> mLastShownDialog;
    /**
     * the priority of last shown dialog
     */
    private int mLastShowDialogPriority;

    /**
     * Get instance of Messenger class like singleton
     *
     * @return instance of Messenger class
     */
    public static Messenger getInstance() {
        if (sInstance == null) {
            sInstance = new Messenger();
        }
        return sInstance;
    }

    /**
     * Get builder for information popup
     *
     * @param context Context for building dialog.
     * @return Builder for information popup
     */
    public AlertDialog.Builder alert(Context context) {
        return alert(context, PRIORITY_DEFAULT);
    }

    /**
     * Get builder for information popup
     *
     * @param context   Context for building dialog.
     * @param alertGroup The important/priority level of new dialog.
     *                  The dialog will be shown only if displayed(current) one has
     *                  a priority that is not higher.
     *                  {@link #PRIORITY_BLOCKER} will be not dismissed by any other one
     * @return Builder for information popup
     */
    public AlertDialog.Builder alert(Context context, int alertGroup) {
        return new AlertMessageBuilder(context, alertGroup);
    }


    /**
     * Remembers the shown popup and its priority
     *
     * @param alertDialog the shown dialog
     */
    private void onDialogShown(AlertDialog alertDialog, int showDialogPriority) {
        mLastShownDialog = new WeakReference<>(alertDialog);
        mLastShowDialogPriority = showDialogPriority;
    }

    /**
     * Returns true when the new dialog may be shown. A showing dialog wins if it is a blocker or
     * has a higher priority; otherwise it is dismissed. For example, showing 0 and new 0 dismisses
     * the old one. Showing 100 and new 100 rejects the new one, because the blocker check comes
     * first.
     */
    private boolean dismissCurrentAlertForNew(int dialogPriority) {
        if (mLastShownDialog != null) {
            // The weak reference lets a closed dialog be collected. A cleared reference counts as
            // nothing showing.
            AlertDialog lastInfo = mLastShownDialog.get();
            if (lastInfo != null && lastInfo.isShowing()) {
                if (mLastShowDialogPriority == PRIORITY_BLOCKER || mLastShowDialogPriority > dialogPriority) {
                    return false;
                } else {
                    lastInfo.dismiss();
                }
            }
        }
        return true;
    }

    /**
     * AlertDialog builder with customized show method
     */
    private final class AlertMessageBuilder extends AlertDialog.Builder {
        private int mAlertPriority;

        public AlertMessageBuilder(Context context, int alertPriority) {
            super(context);
            mAlertPriority = alertPriority;
        }

        @Override
        public AlertDialog show() {
            // Unlike the base Builder, this can return null when a blocker or higher-priority
            // dialog is showing, so callers of show() must handle null.
            if (dismissCurrentAlertForNew(mAlertPriority)) {
                AlertDialog dialog = super.show();
                // The dialog is recorded only after it is actually displayed, so a rejected
                // builder never replaces the tracked dialog.
                onDialogShown(dialog, mAlertPriority);
                return dialog;
            } else {
                return null;
            }
        }
    }
}
