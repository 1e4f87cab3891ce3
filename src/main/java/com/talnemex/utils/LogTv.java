/*
 * Provides a static logging facade: callers pass either a tag or an object, whose class name
 * becomes the tag, plus a message. LogTv builds the text and hands it to each registered events
 * listener. registerLogger stores a logger in loggers and adds its listener, if any, to listeners.
 * The static block registers a logcat logger and the memory logger before any later registration
 * such as CrashlyticsLogger. Most entry points check hasListeners first so formatting is skipped
 * when no listener exists. The class also builds device, installer and network diagnostic text
 * using a provider set through setInfoProvider.
 */
package com.talnemex.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Base64;

import com.talnemex.utils.log.Bag;
import com.talnemex.utils.log.IEnvironmentInfoProvider;
import com.talnemex.utils.log.ILogEventsListener;
import com.talnemex.utils.log.ILogger;
import com.talnemex.utils.log.LogCatLogger;
import com.talnemex.utils.log.MemoryLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.util.LinkedList;

@SuppressLint("NewApi")
public class LogTv {

    /**
     * Supplies app and device details to appendDeviceInfo. It stays null until setInfoProvider is
     * called.
     */
    public static IEnvironmentInfoProvider infoProvider;

    /**
     * Holds every registered logger, including those whose events listener is null. Only
     * registerLogger adds to it.
     */
    public static LinkedList loggers = new LinkedList<>();

    /**
     * These are the listeners that every dispatch method iterates; registerLogger is what adds to
     * them.
     */
    public static Bag<ILogEventsListener> listeners = new Bag<>();

    static {
        registerLogger(new LogCatLogger());
        registerLogger(MemoryLogger.getInstance());
    }

    /**
     * The varargs are joined by joinArgs only after the listener check, so no string is built when
     * nothing would receive it.
     */
    public static void debugArgs(String tag, Object... messages) {
        if(hasListeners()) {
            String msg = joinArgs(messages);
            dispatchDebug(tag, msg);
        }
    }

    public static void debugObjectArgs(Object obj, Object... messages) {
        if(hasListeners()) {
            String msg = joinArgs(messages);
            dispatchDebug(getClassName(obj), msg);
        }
    }

    public static void debugObject(Object obj, String msg) {
        if(hasListeners()) {
            // A null message becomes "" so listeners don't get null from the String-message
            // methods.
            if (msg == null) {
                msg = "";
            }
            dispatchDebug(getClassName(obj), msg);
        }
    }

    public static void debug(String tag, String msg) {
        if(hasListeners()) {
            if (msg == null) {
                msg = "";
            }

            dispatchDebug(tag, msg);
        }
    }

    /**
     * Only the throwable's message is sent, not its stack trace, and a null message is sent as
     * "null".
     */
    public static void errorObject(Object obj, Throwable thr) {
        if(hasListeners()) {
            String msg = getThrowableMessage(thr);
            dispatchError(getClassName(obj), msg);
        }
    }

    public static void errorObjectArgs(Object obj, Object... messages) {
        if(hasListeners()) {
            String msg = joinArgs(messages);
            dispatchError(getClassName(obj), msg);
        }
    }

    public static void error(String tag, String msg) {
        if(hasListeners()) {
            if (msg == null) {
                msg = "";
            }

            dispatchError(tag, msg);
        }
    }

    public static void errorThrowable(String tag, Throwable thr) {
        if(hasListeners()) {
            String msg = getThrowableMessage(thr);
            dispatchError(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        if(hasListeners()) {
            if (msg == null) {
                msg = "";
            }

            dispatchWarn(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if(hasListeners()) {
            if (msg == null) {
                msg = "";
            }
            dispatchInfo(tag, msg);
        }
    }

    public static void verboseObject(Object obj, String msg) {
        if(hasListeners()) {
            if (msg == null) {
                msg = "";
            }
            dispatchVerbose(getClassName(obj), msg);
        }
    }

    /**
     * Registration order is dispatch order as far as listeners keeps insertion order. A logger
     * whose getEventsListener returns null is kept but never receives dispatched messages.
     */
    public static void registerLogger(ILogger logger) {
        loggers.add(logger);
        ILogEventsListener listener = logger.getEventsListener();
        if (listener != null)
            listeners.add(listener);
    }

    public static void setInfoProvider(IEnvironmentInfoProvider infoProvider) {
        LogTv.infoProvider = infoProvider;
    }

    /**
     * Passes true, so the system id line is filled in; the text is sent as one verbose message.
     */
    public static void verboseDeviceInfo(Object obj, Context context) {
        if(hasListeners()) {
            StringBuilder sb = new StringBuilder();
            dispatchVerbose(getClassName(obj), appendDeviceInfo(sb, context, true).toString());
        }
    }

    /**
     * Dispatch debug log message to all listeners.
     * 
     * @param tag
     *            debug log tag.
     * @param msg
     *            debug log message.
     */
    public static void dispatchDebug(String tag, String msg) {
        // The dispatch methods don't check hasListeners themselves; with no listeners the loop
        // simply does nothing.
        for (ILogEventsListener listener : listeners) {
            listener.debug(tag, msg);
        }
    }

    /**
     * Dispatch error log message to all listeners.
     * 
     * @param tag
     *            error log tag.
     * @param msg
     *            error log message.
     */
    public static void dispatchError(String tag, String msg) {
        for (ILogEventsListener listener : listeners) {
            listener.error(tag,msg);
        }
    }

    /**
     * Dispatch warning log message to all listeners.
     * 
     * @param tag
     *            warn log tag.
     * @param msg
     *            warn log message.
     */
    public static void dispatchWarn(String tag, String msg) {
        for (ILogEventsListener listener : listeners) {
            listener.warn(tag, msg);
        }
    }

    /**
     * Dispatch info log message to all listeners.
     * 
     * @param tag
     *            info log tag.
     * @param msg
     *            info log message.
     */
    public static void dispatchInfo(String tag, String msg) {
        for (ILogEventsListener listener : listeners) {
            listener.info(tag, msg);
        }
    }

    /**
     * Dispatch verbose log message to all listeners.
     * 
     * @param tag
     *            verbose log tag.
     * @param msg
     *            verbose log message.
     */
    public static void dispatchVerbose(String tag, String msg) {
        for (ILogEventsListener listener : listeners) {
            listener.verbose(tag, msg);
        }
    }

    // The short names that callers use for the methods above.
    public static void d(String tag, String msg) { debug(tag, msg); }

    /**
     * Java picks the most specific overload. d("Net", "up") goes to d(String, String), but
     * d("Net", 5) lands here with the String as obj, so the tag becomes "java.lang.String".
     */
    public static void d(Object obj, Object... messages) { debugObjectArgs(obj, messages); }

    public static void e(String tag, String msg) { error(tag, msg); }

    /**
     * An e call with a String tag and a Throwable resolves here rather than to the Object
     * overloads.
     */
    public static void e(String tag, Throwable thr) { errorThrowable(tag, thr); }

    public static void e(Object obj, Throwable thr) { errorObject(obj, thr); }

    public static void e(Object obj, Object... messages) { errorObjectArgs(obj, messages); }

    public static void i(String tag, String msg) { info(tag, msg); }

    /**
     * Unlike d and e, the i and w object overloads join the arguments before info or warn checks
     * for listeners.
     */
    public static void i(Object obj, Object... messages) { info(getClassName(obj), joinArgs(messages)); }

    public static void w(String tag, String msg) { warn(tag, msg); }

    public static void w(Object obj, Object... messages) { warn(getClassName(obj), joinArgs(messages)); }

    /**
     * Same answer as hasListeners: true once any registered logger has supplied a listener.
     */
    public static boolean hasActiveLoggers() { return hasListeners(); }

    /**
     * Runs the command and appends each line of its output to sb; a command that can't run leaves sb as it was.
     */
    public static StringBuilder readProcess(StringBuilder sb, String[] command) {
        // Standard error is merged into the output that is read, and reading stops at end of
        // stream. The call does not wait for the process exit code. An IOException from start or
        // read is logged, and sb keeps whatever was appended before it.
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append('\n');
                }
            }
        } catch (IOException e) {
            errorThrowable("LogTv", e);
        }
        return sb;
    }

    public static boolean hasListeners() {
        return !listeners.isEmpty();
    }

    /**
     * A null message becomes the literal "null". If getMessage throws, including a
     * NullPointerException for a null e, the result is String.valueOf(e), which is "null" for a
     * null e.
     */
    public static String getThrowableMessage(Throwable e) {
        try {
            String msg = e.getMessage();
            if (msg == null) {
                msg = "null";
            }
            return msg;
        } catch (Exception ex) {
            return String.valueOf(e);
        }

    }

    /**
     * Each argument is followed by a space. For example, {"appVer: ", "1.2"} gives "appVer:  1.2
     * ", with the doubled and trailing spaces. A null element appears as "null", and an empty
     * array gives "".
     */
    public static String joinArgs(Object[] args) {
        if (args == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (Object arg: args) {
            sb.append(arg);
            sb.append(' ');
        }
        return sb.toString();
    }

    /**
     * Returns the fully qualified runtime class name, for example
     * "com.talnemex.libtvcrashlytics.LibraryInit", which serves as the log tag.
     */
    public static String getClassName(Object obj) {
        if (obj == null) {
            return "null";
        } else {
            return obj.getClass().getName();
        }
    }

    public static StringBuilder appendDeviceInfo(StringBuilder sb, Context context, boolean isNeedNetworkInfo) {
        int osCode = Build.VERSION.SDK_INT;
        // Relaxes StrictMode on the calling thread so the lookups below don't trip its checks. The
        // relaxed policy stays in place after this method returns.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());

        sb.append("\n***************** DEVICE INFO ************\n\n");
        // The app name, full version and device display name lines appear only when a provider is
        // set.
        if (infoProvider != null) {
            sb.append("APP VERSION NAME:").append(infoProvider.getAppName())
                    .append("APP CORE VERSION NAME:").append(infoProvider.getFullVersionName())
                    .append("\nDEVICE DISPLAY NAME:").append(infoProvider.getDeviceInfo());
        }
        appendInstallerInfo(sb, context);
        sb.append("\nVERSION_CODENAME: ").append(Build.VERSION.CODENAME)
                .append("\nSDK CODE: ").append(osCode)
                .append("\nMANUFACTURER: ").append(Build.MANUFACTURER)
                .append("\nMODEL: ").append(Build.MODEL)
                .append("\nBOARD: ").append(Build.BOARD)
                .append("\nBRAND: ").append(infoProvider.getDeviceBrand())
                .append("\nDEVICE: ").append(Build.DEVICE)
                .append("\nREFERRER: ")
                .append("\nHARDWARE: ").append(Build.HARDWARE)
                .append("\nDISPLAY: ").append(Build.DISPLAY)
                .append("\nPROCESSOR: ").append(System.getProperty("os.arch"))
                .append("\nDeviceID: ").append(infoProvider.getDeviceId())
                .append("\nAndroidID: ")
                .append(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID))
                .append("\nDeviceCASID: ");
        // The flag controls only the system id value; the DeviceCASID label is written either way.
        // A failure is written inline as "ClassName: message" instead of aborting the report.
        if (isNeedNetworkInfo) {
            try {
                String casid = infoProvider.getSystemId();
                sb.append(casid);
            } catch (Exception e) {
                sb.append(getClassName(e))
                        .append(": ")
                        .append(getThrowableMessage(e));
            }
        }
        // Unset proxy system properties are appended as "null".
        sb.append("\nBilling Info: ").append(infoProvider.getExtraInfo())
                .append("\nhttp.proxyHost: ").append(System.getProperty("http.proxyHost"))
                .append("\nhttp.proxyPort: ").append(System.getProperty("http.proxyPort"));

        // Any failure inside the network summary is written into sb as an "Except!:" line instead
        // of propagating, so the caller still gets the report built so far.
        appendNetworkSummary(sb, context);

        return sb;
    }

    public static void appendNetworkSummary(StringBuilder sb, Context context) {
        sb.append("\n********** NETWORK INFO ************");
        try {
            ConnectivityManager cmgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            sb.append("\nNetwork preference: ").append(cmgr.getNetworkPreference());
            // Each network the manager lists is passed on; appendNetworkInfo drops the ones not
            // connected.
            for (NetworkInfo ni : cmgr.getAllNetworkInfo()) {
                appendNetworkInfo(sb, ni);
            }
        } catch (Exception e) {
            sb.append("\nExcept!: ").append(getThrowableMessage(e));
        }
    }

    public static void appendNetworkInfo(StringBuilder sb, NetworkInfo ni) {
        // Networks that are not connected are left out of the report entirely.
        if (!ni.isConnected()) {
            return;
        }
        sb.append("\n----------------------------");
        sb.append("\nNetwork Type: \"").append(ni.getTypeName()).append("\"");
        sb.append("\nSubType: \"").append(ni.getSubtypeName()).append("\"");
        sb.append("\nAvailable: ").append(ni.isAvailable())
                .append(" Connected: ").append(ni.isConnected())
                .append(" CoC: ").append(ni.isConnectedOrConnecting())
                .append(" Failover: ").append(ni.isFailover())
                .append(" Roaming: ").append(ni.isRoaming());
        sb.append("\nState: ").append(ni.getState())
                .append(" Detail: ").append(ni.getDetailedState());
        sb.append("\nExtra: ").append(ni.getExtraInfo());
    }

    public static void appendInstallerInfo(StringBuilder sb, Context context) {
        try {
            // A null installer package name is appended as "null".
            String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            sb.append("\nINSTALLER: ").append(installer);
            @SuppressLint("PackageManagerGetSignatures") PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : packageInfo.signatures) {
                // "SHA" is the standard Java name for SHA-1. The digest of each signing
                // certificate is Base64-encoded with DEFAULT flags, which also appends a line
                // break.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String sha = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                sb.append("\nSIGNATURE: ").append(sha);
            }
        } catch (Exception e) {
            sb.append("\nExcept!: ").append(getThrowableMessage(e));
        }
    }
}
