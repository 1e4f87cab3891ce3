/*
 * Builds dialog content under the theme named by the context's alertDialogTheme attribute, so
 * inflated views match the dialog's styling.
 */
package com.talnemex.tools.dev.menu;

import android.content.Context;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

public class DialogHelper {
    public static AlertDialog.Builder createThemedDialogBuilder(final Context context, final int layoutId) {
        return new AlertDialog.Builder(context).setView(inflateDialogView(context, layoutId));
    }

    public static Context createThemedDialogContext(final Context context) {
        final TypedValue typedValue = new TypedValue();
        // Follows references while resolving. When the attribute is absent, the original context
        // is returned and its theme is used unchanged.
        if (context.getTheme().resolveAttribute(android.R.attr.alertDialogTheme, typedValue, true)) {
            return new ContextThemeWrapper(context, typedValue.resourceId);
        } else {
            return context;
        }
    }

    public static View inflateDialogView(final Context context,  final int layoutId) {
        final LayoutInflater themedInflater = LayoutInflater.from(createThemedDialogContext(context));
        // Inflates with no root, so there are no parent layout params; the dialog's setView
        // supplies the parent later.
        return themedInflater.inflate(layoutId, null);
    }
}
