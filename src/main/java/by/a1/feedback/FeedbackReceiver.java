/*
 * Uploads a diagnostic report when a broadcast arrives. onReceive builds the upload URL from
 * identity and app parameters and assembles a multipart body from device info and logs. It then
 * enqueues an asynchronous POST whose outcome returns to onFailure or onResponse on this same
 * object, where it is only logged. The intent's value extra steers both halves: when it is missing
 * or empty, the URL carries a fixed email and the body a fixed user text in place of a hash. Any
 * exception while building the URL or body is logged and no request is sent.
 */
package by.a1.feedback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import by.a1.common.utils.advertising.AdSettings;
import by.a1.commonUtils.PreferenceUtil;
import by.a1.deviceutils.DeviceIdUtils;

import com.talnemex.libapplication.ApplicationBase;
import com.talnemex.libapplication.common.ApplicationInfoHelper;
import com.talnemex.libokhttp.OkHttp;
import com.talnemex.utils.LogTv;
import com.talnemex.utils.log.MemoryLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class FeedbackReceiver extends BroadcastReceiver implements Callback {

    @SuppressWarnings("unused")
    public static final String INTENT_FILTER_SEND_LOG = ".handle_send_log";

    /**
     * Sent Base64-encoded as user_text when the intent carries no hash.
     */
    private static final String AUTO_USERTEXT = "'#Dev-Mode";
    private static final String AUTO_EMAIL = "bugs@feedback.example";
    /**
     * Name of the file looked up in the app's files directory and appended to the log upload.
     */
    private static final String PLAYER_DUMP = "dump.dat";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            final OkHttpClient dlHttpClient = OkHttp.createDefaultClient();
            final Request onRequest = new Request.Builder()
                    .url(createFeedbackUrl(context, intent))
                    .post(createFeedbackEntry(intent))
                    .build();
            dlHttpClient.newCall(onRequest).enqueue(this);
        } catch (Throwable e) {
            LogTv.e(this, e);
        }
    }

    private RequestBody createFeedbackEntry(Intent intent) throws IOException {
        // The boundary is the elapsed realtime in base 36 inside triple braces, e.g. 1000000 ms
        // gives {{{lfls}}}.
        final String buondary = String.format("{{{%s}}}", Long.toString(SystemClock.elapsedRealtime(), Character.MAX_RADIX));
        final MultipartBody.Builder multipart = new MultipartBody.Builder(buondary).setType(MediaType.parse("multipart/form-data; charset=utf-8"));
        final String hash = intent.getStringExtra("value");
        if (TextUtils.isEmpty(hash)) {
            multipart.addPart(
                    Headers.of("Content-Disposition", "form-data; name=\"user_text\""),
                    RequestBody.create(null, getBase64(AUTO_USERTEXT)));
        }
        multipart.addPart(
                Headers.of("Content-Disposition", "form-data; name=\"dev_data\""),
                RequestBody.create(null, getBase64DevData()));
        // The log part goes as plain text, unlike the Base64 text parts.
        multipart.addPart(
                Headers.of("Content-Disposition", "form-data; name=\"user_log_file\"; filename=\"tvlog.txt\""),
                RequestBody.create(MediaType.parse("text/plain"), getLogs()));
        return multipart.build();
    }

    private static final int DEFAULT_LOGCAT_LINES = 2000;
    /**
     * Asks logcat for its last 2000 lines with timestamps, dumping them and exiting rather than
     * following.
     */
    private static final String[] CMD_LOGCAT = new String[]{
            "logcat", "-t", String.valueOf(DEFAULT_LOGCAT_LINES), "-v", "time", "brief"
    };

    private static final String SEND_LOG_URL = "https://rpc.feedback.example/logs/submit";

    private byte[] getLogs() throws IOException {
        // 65536 is only an initial capacity; the stream grows as needed.
        final ByteArrayOutputStream out = new ByteArrayOutputStream(65536);
        StringBuilder sb = new StringBuilder(4000);

        sb = LogTv.readProcess(sb, CMD_LOGCAT);

        // In-memory log lines are appended after the logcat output only when loggers are active.
        if (LogTv.hasActiveLoggers()) {
            final MemoryLogger storage = MemoryLogger.getInstance();
            storage.getLogWriter().appendLogs(sb);
        }
        out.write(sb.toString().getBytes());
        return addPlayerDump(out).toByteArray();
    }

    private ByteArrayOutputStream addPlayerDump(ByteArrayOutputStream out) throws IOException {
        FileInputStream fis = null;
        try {
            final File dir = ApplicationBase.getInstance().getDir("files", 0);
            if (dir != null && dir.exists()) {
                String fn = null;
                // A null listing throws here, the outer catch swallows it, and out comes back
                // unchanged.
                for (final File f : dir.listFiles()) {
                    if (f.isFile() && TextUtils.equals(f.getName(), PLAYER_DUMP)) {
                        fn = f.getPath();
                        break;
                    }
                }
                if (fn != null) {
                    final int inputLength = 65536;
                    int offset = 0;
                    int bytesRead = 0;

                    fis = new FileInputStream(fn);
                    out.write("\n*** player dump begin ***\n".getBytes());

                    final byte[] bytes = new byte[4096];
                    // offset counts the total bytes copied, capped at inputLength
                    while (((offset < inputLength) && (bytesRead = fis.read(bytes, 0, bytes.length)) > 0)) {
                        offset += bytesRead;
                        out.write(bytes, 0, bytesRead);
                    }
                    out.write("\n*** player dump end ***\n".getBytes());
                    // Deleting the dump after copying keeps the next report from resending it.
                    new File(fn).delete();
                }
            }
        } catch (Throwable tr) {
            //skip
        } finally {
            // An IOException from close escapes addPlayerDump and getLogs, reaching the catch in
            // onReceive.
            if (fis != null) {
                fis.close();
            }
        }
        return out;
    }

    private byte[] getBase64DevData() {
        final StringBuilder devdata = new StringBuilder(4000);
        // The device details collected by appendDeviceInfo are sent Base64-encoded as dev_data.
        return getBase64(LogTv.appendDeviceInfo(devdata, ApplicationBase.getInstance(), true).toString());
    }


    /**
     * A missing package entry throws NameNotFoundException up to onReceive, so no report is sent.
     */
    private String createFeedbackUrl(Context context, Intent intent) throws PackageManager.NameNotFoundException {
        Uri.Builder uri = Uri.parse(SEND_LOG_URL).buildUpon();
        String hash = intent.getStringExtra("value");
        if (TextUtils.isEmpty(hash)) {
            uri.appendQueryParameter("email", AUTO_EMAIL);
        } else {
            uri.appendQueryParameter("hash", hash);
        }

        PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        String versionName = ApplicationInfoHelper.getVersionName(context) + "(" + pInfo.versionCode + ")";

        // appendQueryParameter encodes each value, so ids and names need no escaping here.
        uri.appendQueryParameter("did", DeviceIdUtils.getDeviceId(context));
        uri.appendQueryParameter("appversion", versionName);
        uri.appendQueryParameter("appname", ApplicationInfoHelper.getAppName(context));
        uri.appendQueryParameter("storefront", AdSettings.getInstance().getStoreFrontValue());
        uri.appendQueryParameter("language", ApplicationInfoHelper.getLanguage(context));
        uri.appendQueryParameter("platform", ApplicationInfoHelper.getPlatform(context));

        // device is sent only when a model name is stored under the device preference.
        final String modelOnTV = PreferenceUtil.getString("device");
        if (!TextUtils.isEmpty(modelOnTV)) {
            uri.appendQueryParameter("device", modelOnTV);
        }
        return uri.toString();
    }

    private byte[] getBase64(String text) {
        // Base64.DEFAULT wraps long output across lines, and getBytes uses the platform default
        // charset.
        return Base64.encode(text.getBytes(), Base64.DEFAULT);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Network failures are only logged; nothing is retried.
        LogTv.e(this, e);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // string() consumes the body; either way the outcome is only logged.
        if (response.isSuccessful()) {
            LogTv.d(FeedbackReceiver.this, "ticket successfully created, body", (response.body() != null ? response.body().string() : "null"), "message = ", response.message());
        } else {
            LogTv.e(FeedbackReceiver.this, "ticket is not created, body", (response.body() != null ? response.body().string() : "null"), "message = ", response.message());
        }
    }
}
