/*
 * Hosts the app's main screen. On leanback devices it first rescales the display density so the
 * screen height spans 540dp and stores a text ratio in DensityState. onCreate installs the splash
 * screen and decides whether this is a cold start. It then injects the activity from its Toothpick
 * subscope, installs the image loader singleton once per process, passes the intent's deep link to
 * MainViewModel and sets the Compose content. A cold start also opens a performance trace that
 * finishStartupTrace closes, as a cancelled trace if the activity is destroyed first. Later
 * lifecycle callbacks connect and disconnect the media service and pause or resume the video and
 * audio player view models. Digit key presses are forwarded to the digit input manager.
 */
package by.a1.androidTv.screens.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.Choreographer;
import android.view.KeyEvent;

import androidx.activity.ComponentActivity;
import androidx.activity.compose.ComponentActivityKt;
import androidx.core.splashscreen.SplashScreen;
import androidx.lifecycle.ViewModelLazy;

import by.a1.androidTv.newscreens.helper.image.AppImageLoaderFactory;
import by.a1.androidTv.newscreens.player.NewPlayerViewModel;
import by.a1.androidTv.newscreens.player.audio.viewmodel.AudioPlayerViewModel;
import by.a1.androidTv.screens.main.viewmodels.NewMainAndroidTvViewModel;
import by.a1.common.TvApplication;
import by.a1.common.performance.AppStartupInfo;
import by.a1.common.performance.PerfResources;
import by.a1.common.performance.PerfSpan;
import by.a1.common.performance.PerfStatus;
import by.a1.common.performance.PerfTracer;
import by.a1.common.performance.PerfUnit;
import by.a1.uikit.helper.TvDensityConverter;
import by.a1.mediaplayer.controller.MediaPlayerFacade;

import coil3.SingletonImageLoader;

import com.talnemex.velcom.R;

import java.util.Collections;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;
import kotlin.jvm.JvmClassMappingKt;

import toothpick.ktp.KTP;

@SuppressLint({"CustomSplashScreen"})
public final class MainActivity extends ComponentActivity {
    // Process-wide flag that lets only the first created MainActivity install the image loader. It
    // is set before installing, so an exception during installation is not retried by later
    // activities.
    public static volatile boolean isImageLoaderInitialized;
    // Assigned in the constructor. The MainViewModel itself is created on the first
    // getMainViewModel call.
    public final Lazy<NewMainAndroidTvViewModel> mainViewModelLazy;
    // Each synchronized lazy below creates its value on the first getValue. The casts at the use
    // sites show the type each one yields.
    public final Lazy<MediaPlayerFacade> mediaServiceConnectionLazy = LazyKt.lazy(() -> KTP.INSTANCE.openRootScope().getInstance(MediaPlayerFacade.class));
    public final Lazy<NewPlayerViewModel> newPlayerViewModelLazy = LazyKt.lazy(() -> KTP.INSTANCE.openRootScope().getInstance(NewPlayerViewModel.class));
    public final Lazy<AudioPlayerViewModel> audioPlayerViewModelLazy = LazyKt.lazy(() -> KTP.INSTANCE.openRootScope().getInstance(AudioPlayerViewModel.class));
    public final Lazy<PerfTracer> tracerLazy = LazyKt.lazy(() -> KTP.INSTANCE.openRootScope().getInstance(PerfTracer.class));
    // This lazy has no thread-safety mode and is read only from onPause. There its Boolean decides
    // whether the video player is paused.
    public final Lazy<Boolean> isPlayingLazy = LazyKt.lazy(LazyThreadSafetyMode.NONE, () -> getResources().getBoolean(R.bool.is_leanback));
    // Process CPU time read in onCreate on a cold start, or -1 if the read failed.
    // finishStartupTrace subtracts it.
    public long startCpuTimeMs;
    // Non-null only from a cold-start onCreate until the first finishStartupTrace call, which
    // clears it.
    public PerfSpan startupTrace;

    public MainActivity() {
        // Builds the lazy view model from four parts: the MainViewModel class reference, an owner
        // producer bound to this activity, a factory producer and an extras producer. Nothing is
        // created until getValue.
        this.mainViewModelLazy = new ViewModelLazy<>(
                JvmClassMappingKt.getKotlinClass(NewMainAndroidTvViewModel.class),
                this::getViewModelStore,
                this::getDefaultViewModelProviderFactory,
                this::getDefaultViewModelCreationExtras);
    }

    @Override
    public final void attachBaseContext(Context context) {
        // Builds without the leanback flag keep the system configuration untouched.
        if (!context.getResources().getBoolean(R.bool.is_leanback)) {
            super.attachBaseContext(context);
            return;
        }
        // Picks a density at which the screen height spans 540dp, stores the text ratio in
        // TvDensityConverter.scaleFactor, and creates a new context only when the system density
        // differs from the target.
        context = TvDensityConverter.applyTargetDensity(context);
        super.attachBaseContext(context);
    }

    public final AudioPlayerViewModel getAudioPlayerViewModel() {
        return this.audioPlayerViewModelLazy.getValue();
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // Reading the digit input manager also creates MainViewModel if it does not exist yet. Only
        // the first key-down of a digit key is routed, to the channel or PIN digits by the
        // manager's mode; the event still reaches super, so routing never consumes the key.
        getMainViewModel().onKeyEvent(keyEvent);
        return super.dispatchKeyEvent(keyEvent);
    }

    // Finishes the trace at most once. The field is cleared before finishing, so later calls, such
    // as the one in onDestroy, do nothing.
    public final void finishStartupTrace(PerfStatus status) {
        PerfSpan trace = this.startupTrace;
        if (trace != null) {
            this.startupTrace = null;
            // Metrics are attached only for TraceStatus.OK; other statuses finish the trace
            // without them.
            if (status == PerfStatus.OK) {
                // A throwing CPU time read gives -1, the same fallback onCreate uses.
                long cpuTime = PerfResources.INSTANCE.getCpuTime();
                // This is the CPU time spent since onCreate's reading: for example, 1150 now minus
                // 400 at start records 750.
                trace.setMeasurement("cpu_time_ms", cpuTime - this.startCpuTimeMs, PerfUnit.MILLISECOND);
                Context applicationContext = getApplicationContext();
                trace.setMeasurement("memory_pss_mb", PerfResources.INSTANCE.getTotalPssMb(applicationContext), PerfUnit.MEGABYTE);
            }
            trace.finish(status);
        }
    }

    public final NewMainAndroidTvViewModel getMainViewModel() {
        return this.mainViewModelLazy.getValue();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        int sdkInt = Build.VERSION.SDK_INT;
        SplashScreen.Companion.installSplashScreen(this);
        long startUptime;
        // From SDK 24 the start time is the process start uptime; older devices measure from this
        // call instead.
        if (sdkInt >= Build.VERSION_CODES.N) {
            startUptime = android.os.Process.getStartUptimeMillis();
        } else {
            startUptime = SystemClock.uptimeMillis();
        }
        boolean isColdStart = false;
        boolean restored = bundle != null;
        // Only the first onCreate in the process records the start. A recreated activity skips
        // this block, so isColdStart stays false for it.
        if (AppStartupInfo.INSTANCE.recordStartTime(startUptime)) {
            // A cold start also needs the processFresh flag, no saved state, and at most 60000 ms
            // since start. For example, start 10000 and now 75000 gives 65000, which does not
            // count as cold.
            if (!restored && SystemClock.uptimeMillis() - startUptime <= 60000L) {
                isColdStart = true;
            }
        }
        super.onCreate(bundle);
        KTP ktp = KTP.INSTANCE;
        // Injection happens after super.onCreate and before any view model or lazy dependency is
        // read below.
        ktp.openRootScope().openSubScope(MainActivity.class).inject(this);
        if (!isImageLoaderInitialized) {
            isImageLoaderInitialized = true;
            AppImageLoaderFactory imageLoaderFactory = ktp.openRootScope().getInstance(AppImageLoaderFactory.class, null);
            // If the singleton image loader has already been created, Coil refuses the factory
            // with an exception.
            SingletonImageLoader.setSafe(context -> imageLoaderFactory.newImageLoader(this));
        }
        NewMainAndroidTvViewModel mainViewModel = getMainViewModel();
        Intent intent = getIntent();
        Uri data;
        String deepLink;
        // With no intent or no data, the deep link state is set to null.
        if (intent != null && (data = intent.getData()) != null) {
            deepLink = data.toString();
        } else {
            deepLink = null;
        }
        mainViewModel.getDeepLinkState().setValue(deepLink);
        // Reading both player lazies here creates the player view models during onCreate.
        NewPlayerViewModel newPlayerViewModel = this.newPlayerViewModelLazy.getValue();
        getAudioPlayerViewModel();
        if (isColdStart) {
            // On a cold start the CPU time baseline is taken, with -1 if the read fails.
            this.startCpuTimeMs = PerfResources.INSTANCE.getCpuTime();
            // The trace starts at startUptime, not now, and is tagged with app_start_type set to
            // cold.
            this.startupTrace = this.tracerLazy.getValue().startTrace("app.start", "app.start", Collections.singletonMap("app_start_type", "cold"), startUptime);
        }
        ComponentActivityKt.setContent(this, null, MainScreenContentKt.mainScreenContent(this));
        if (isColdStart) {
            // The frame callback receives startUptime and this activity and runs on the next frame
            // after the content is set.
            Choreographer.getInstance().postFrameCallback(frameTimeNanos -> {
                PerfSpan trace = this.startupTrace;
                if (trace != null) {
                    trace.setMeasurement("app_start_ttid_ms", SystemClock.uptimeMillis() - startUptime, PerfUnit.MILLISECOND);
                }
            });
            // The startup trace finishes once the splash gives way to the home screen
            // (MainScreenContent); on a warm start there is no trace to finish.
            return;
        }
    }

    @Override
    public final void onDestroy() {
        // Finishes an open startup trace as cancelled; it does nothing if the trace was already
        // finished.
        finishStartupTrace(PerfStatus.CANCELLED);
        try {
            // If onStart never ran, getValue creates the connection here. release is synchronized
            // like init in onStart, so connecting and disconnecting never interleave.
            this.mediaServiceConnectionLazy.getValue().release();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("MediaServiceConnection", "mediaServiceConnection => " + Unit.INSTANCE);
        }
        super.onDestroy();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new intent.
        setIntent(intent);
        Uri data = intent.getData();
        // The deep link is replaced, or cleared to null when the new intent has no data.
        getMainViewModel().getDeepLinkState().setValue(data != null ? data.toString() : null);
    }

    @Override
    public final void onPause() {
        // The video player is paused only when isPlayingLazy yields true; the audio player is
        // always paused.
        if (this.isPlayingLazy.getValue()) {
            this.newPlayerViewModelLazy.getValue().onEnterBackground();
        }
        getAudioPlayerViewModel().pausePlayback();
        super.onPause();
    }

    @Override
    public final void onResume() {
        // Both players are resumed after super.onResume.
        super.onResume();
        this.newPlayerViewModelLazy.getValue().onEnterForeground();
        getAudioPlayerViewModel().resumePlayback();
        NewMainAndroidTvViewModel mainViewModel = getMainViewModel();
        // The refresh runs only when refreshOnResumeState holds exactly TRUE; null or false skips
        // it.
        if (Boolean.TRUE.equals(mainViewModel.getSslCheckPassed().getValue())) {
            // The resume task runs in the view model's coroutine scope.
            mainViewModel.checkAppUpdateInstallResultOnResume();
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The app context is stored on every start, but connecting happens only once until
        // release: a second onStart does not connect again.
        this.mediaServiceConnectionLazy.getValue().initialize(getApplicationContext());
    }

    @Override
    public final void onStop() {
        // The video player is paused here whatever isPlayingLazy says; the audio player is paused
        // only in onPause.
        super.onStop();
        this.newPlayerViewModelLazy.getValue().onEnterBackground();
    }
}
