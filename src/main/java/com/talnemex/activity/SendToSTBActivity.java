/*
 * Forwards a link shared into the app to a set-top box session without showing any screen.
 * onCreate accepts only ACTION_SEND intents that carry a type. It uses extractUri to pull the
 * first http link out of the shared text or clip data, rewrites links on the web content domain
 * into the app's deeplink scheme, hands the result to StbSession and finishes at once.
 * setVisibilityState turns this activity's component on or off in the package manager.
 */
package com.talnemex.activity;

import android.content.ClipData;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;

import by.a1.common.TvApplication;
import by.a1.smartphone.R;
import by.a1.smartphone.features.mediaroute.StbSession;
import com.talnemex.utils.LogTv;
import by.a1.common.content.sharing.WebContentLink;

public class SendToSTBActivity extends AppCompatActivity {
    private static final String TAG = SendToSTBActivity.class.getSimpleName();
    private String mUri;

    /**
     * Switches the component between enabled and disabled without killing the app; any exception
     * thrown along the way is only logged.
     */
    public static void setVisibilityState(boolean visible) {
        LogTv.i(TAG, "setVisibilityState:", visible);
        try {
            ComponentName componentName = new ComponentName(TvApplication.getInstance(), SendToSTBActivity.class);
            TvApplication.getInstance().getPackageManager().setComponentEnabledSetting(
                    componentName,
                    visible ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);

        } catch (Throwable exception) {
            LogTv.e(TAG, exception.toString());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        mUri = null;
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            mUri = extractUri(intent);
            LogTv.i(TAG, "Uri:", String.valueOf(mUri));

            if (mUri != null) {
                int pos = mUri.indexOf(WebContentLink.INSTANCE.getDomain());
                if (pos >= 0) {
                    mUri = TvApplication.getInstance().getString(R.string.deeplink_scheme) + ":/" + mUri.substring(pos + WebContentLink.INSTANCE.getDomain().length());
                }

                StbSession.Companion.sendToSTB(mUri);
            }
        }

        // super.onCreate must still be called or the framework throws; finish then closes the
        // activity before it shows any content.
        super.onCreate(savedInstanceState);
        finish();
    }

    public static String extractUri(Intent intent) {
        LogTv.i(TAG, "Intent:", intent);
        // EXTRA_TEXT is only the fallback: the first clip data item, when present, overrides it,
        // and its URI wins over its text.
        String uri = intent.getStringExtra(Intent.EXTRA_TEXT);
        LogTv.d(TAG, "Intent extras:", intent.getExtras());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (intent.getClipData() != null && intent.getClipData().getItemCount() > 0) {
                ClipData.Item item = intent.getClipData().getItemAt(0);
                if (item.getUri() != null) {
                    uri = item.getUri().toString();
                } else if (item.getText() != null) {
                    uri = item.getText().toString();
                }
            }
        }

        if (uri != null) {
            int pos = uri.indexOf("http");
            if (pos >= 0) {
                uri = uri.substring(pos);

                pos = uri.indexOf(")");
                if (pos > 0) {
                    uri = uri.substring(0, pos);
                } else {
                    pos = uri.indexOf(" ");
                    if (pos > 0) {
                        uri = uri.substring(0, pos);
                    }
                }
            } else {
                // Shared text without a link yields nothing to send
                uri = null;
            }
        }

        return uri;
    }
}
