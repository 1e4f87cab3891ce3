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
import android.util.DisplayMetrics;
import android.view.Choreographer;
import android.view.KeyEvent;

import by.a1.androidTv.newscreens.helper.image.AppImageLoaderFactory;
import by.a1.androidTv.newscreens.helper.manager.digitmanager.GlobalRemoteDigitDigitInputManager;
import by.a1.androidTv.newscreens.player.NewPlayerViewModel;
import by.a1.androidTv.newscreens.player.audio.viewmodel.AudioPlayerViewModel;
import by.a1.common.TvApplication;

import com.talnemex.velcom.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import kotlin.NoWhenBranchMatchedException;

import toothpick.ktp.KTP;

import unnamed.ActivityContent;
import unnamed.ActivityLazyInitializer;
import unnamed.ActivityLifecycle;
import unnamed.ActivityStartupTask;
import unnamed.AppExecutors;
import unnamed.AppImageLoaderProvider;
import unnamed.AppLog;
import unnamed.AppStartState;
import unnamed.ArgumentCheckKt;
import unnamed.BaseComponentActivity;
import unnamed.ClassReferences;
import unnamed.ComposableContent;
import unnamed.CoroutineContextSet;
import unnamed.CoroutineContexts;
import unnamed.CoroutineLauncher;
import unnamed.DensityState;
import unnamed.DigitInputMode;
import unnamed.DispatcherRegistry;
import unnamed.FailureResult;
import unnamed.FirstFrameCallback;
import unnamed.ImageLoaderLazy;
import unnamed.ImageLoaderSingleton;
import unnamed.ImageLoaderSingletonHolder;
import unnamed.IndexedFactory;
import unnamed.JobFactory;
import unnamed.KeyEvents;
import unnamed.KeyValuePair;
import unnamed.KotlinSupport;
import unnamed.Lazies;
import unnamed.LazyChecks;
import unnamed.LazyValue;
import unnamed.LazyViewModel;
import unnamed.LegacySplashScreen;
import unnamed.LifecycleScope;
import unnamed.LifecycleScopeTask;
import unnamed.MainDispatcherHolder;
import unnamed.MainScopes;
import unnamed.MainScreenContent;
import unnamed.MainViewModel;
import unnamed.MainViewModelResumeTask;
import unnamed.MapUtils;
import unnamed.MathUtils;
import unnamed.MediaServiceConnection;
import unnamed.MediaServiceConnector;
import unnamed.MemoryUtils;
import unnamed.MetricUnit;
import unnamed.PendingConnectRunnable;
import unnamed.PerformanceTrace;
import unnamed.PerformanceTracer;
import unnamed.ProcessStartTime;
import unnamed.RangeUtils;
import unnamed.RootJob;
import unnamed.ScopeHolder;
import unnamed.SharedDispatcher;
import unnamed.SplashScreen31;
import unnamed.SyncLazy;
import unnamed.ThreadSafetyMode;
import unnamed.TraceStatus;
import unnamed.TypeReference;
import unnamed.UnitValue;
import unnamed.ViewModelCoroutineScope;
import unnamed.ViewModelOwnerProducer;
import unnamed.ViewModelScopes;

@SuppressLint({"CustomSplashScreen"})
public final class MainActivity extends BaseComponentActivity {
    // Process-wide flag that lets only the first created MainActivity install the image loader. It
    // is set before installing, so an exception during installation is not retried by later
    // activities.
    public static volatile boolean isImageLoaderInitialized;
    // Assigned in the constructor. The MainViewModel itself is created on the first
    // getMainViewModel call.
    public final LazyViewModel mainViewModelLazy;
    // Each synchronized lazy below creates its value on the first getValue. The casts at the use
    // sites show the type each one yields.
    public final SyncLazy mediaServiceConnectionLazy = Lazies.synchronizedLazy(new IndexedFactory(23));
    public final SyncLazy newPlayerViewModelLazy = Lazies.synchronizedLazy(new IndexedFactory(24));
    public final SyncLazy audioPlayerViewModelLazy = Lazies.synchronizedLazy(new IndexedFactory(25));
    public final SyncLazy appConfigLazy = Lazies.synchronizedLazy(new IndexedFactory(26));
    public final SyncLazy tracerLazy = Lazies.synchronizedLazy(new IndexedFactory(27));
    // This lazy has no thread-safety mode and is read only from onPause. There its Boolean decides
    // whether the video player is paused.
    public final Object isPlayingLazy = Lazies.lazyWithMode(ThreadSafetyMode.NONE, new ActivityLazyInitializer(this, 1));
    // Process CPU time read in onCreate on a cold start, or -1 if the read failed.
    // finishStartupTrace subtracts it.
    public long startCpuTimeMs;
    // Non-null only from a cold-start onCreate until the first finishStartupTrace call, which
    // clears it.
    public PerformanceTrace startupTrace;

    public MainActivity() {
        // Builds the lazy view model from four parts: the MainViewModel class reference, an owner
        // producer bound to this activity, a factory producer and an extras producer. Nothing is
        // created until getValue.
        ActivityLazyInitializer factoryProducer = new ActivityLazyInitializer(this, 0);
        LazyViewModel viewModelLazy = new LazyViewModel();
        TypeReference viewModelClass = ClassReferences.referenceOf(MainViewModel.class);
        ViewModelOwnerProducer ownerProducer = new ViewModelOwnerProducer(this, 0);
        viewModelLazy.viewModelClass = viewModelClass;
        viewModelLazy.ownerProducer = ownerProducer;
        viewModelLazy.factoryProducer = factoryProducer;
        viewModelLazy.extrasProducer = new ViewModelOwnerProducer(this, 1);
        this.mainViewModelLazy = viewModelLazy;
    }

    @Override
    public final void attachBaseContext(Context context) {
        SyncLazy tvApplicationLazy = TvApplication.applicationLazy;
        // Builds without the leanback flag keep the system configuration untouched.
        if (!context.getResources().getBoolean(R.bool.is_leanback)) {
            super.attachBaseContext(context);
            return;
        }
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        AppLog.debug("TvDensityConverter", "density = " + displayMetrics.density);
        AppLog.debug("TvDensityConverter", "densityDpi = " + displayMetrics.densityDpi);
        AppLog.debug("TvDensityConverter", "heightPixels = " + displayMetrics.heightPixels);
        AppLog.debug("TvDensityConverter", "scaledDensity = " + displayMetrics.scaledDensity);
        AppLog.debug("TvDensityConverter", "widthPixels = " + displayMetrics.widthPixels);
        AppLog.debug("TvDensityConverter", "xdpi = " + displayMetrics.xdpi);
        AppLog.debug("TvDensityConverter", "ydpi = " + displayMetrics.ydpi);
        // Pick a density at which the screen height spans 540dp
        int targetDensity = MathUtils.roundToInt(displayMetrics.heightPixels * 160 / 540.0F);
        // For example, a height of 1080 px gives 1080*160/540 = 320, and 720 px gives 213.33,
        // rounded to 213. At 360 px the result is 106.67, rounded to 107, which this floor raises
        // to 120.
        if (targetDensity < 120) {
            targetDensity = 120;
        }
        Configuration configuration = context.getResources().getConfiguration();
        float density = targetDensity;
        float ratio;
        // The ratio is piecewise linear and continuous in density. At 213 or below it is 0.9; at
        // 320 it is 0.9 + 1*0.4 = 1.3; at 480 it is 1.3 + 0.5*0.7 = 1.65; at 640 it is 2.0; above
        // 640 it stays 2.0.
        if (density <= 213.0F) {
            ratio = 0.9F;
        } else if (density <= 320.0F) {
            ratio = 0.9F + RangeUtils.coerceIn((density - 213.0F) / 107.0F, 0.0F, 1.0F) * 0.39999998F;
        } else if (density <= 640.0F) {
            ratio = RangeUtils.coerceIn((density - 320.0F) / 320.0F, 0.0F, 1.0F) * 0.70000005F + 1.3F;
        } else {
            ratio = 2.0F;
        }
        // Divided by the scaledDensity of the metrics before any override. For example, ratio 1.3
        // with scaledDensity 2.0 stores 0.65.
        DensityState.ratio = ratio / displayMetrics.scaledDensity;
        AppLog.debug("TvDensityConverter", "targetDensity => " + targetDensity + ", ratio density => " + DensityState.ratio);
        int densityDpi = configuration.densityDpi;
        // A new context is created only when the system density differs from the target.
        if (densityDpi != targetDensity) {
            AppLog.debug("TvDensityConverter", "Applying target density=" + targetDensity + " was " + densityDpi);
            Configuration targetConfiguration = new Configuration();
            targetConfiguration.densityDpi = targetDensity;
            // Integer division: at density 320, 1920 px wide gives 960dp and 1080 px high gives
            // 540dp.
            int screenWidthDp = displayMetrics.widthPixels * 160 / targetDensity;
            targetConfiguration.screenWidthDp = screenWidthDp;
            int screenHeightDp = displayMetrics.heightPixels * 160 / targetDensity;
            targetConfiguration.screenHeightDp = screenHeightDp;
            // The smallest width is the smaller of the two dp sizes, so a landscape screen reports
            // its height.
            targetConfiguration.smallestScreenWidthDp = screenHeightDp < screenWidthDp ? screenHeightDp : screenWidthDp;
            // Fields left unset in targetConfiguration keep the base context's values.
            context = context.createConfigurationContext(targetConfiguration);
        }
        super.attachBaseContext(context);
    }

    public final AudioPlayerViewModel getAudioPlayerViewModel() {
        return (AudioPlayerViewModel) this.audioPlayerViewModelLazy.getValue();
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // Reading the digit input manager also creates MainViewModel if it does not exist yet.
        GlobalRemoteDigitDigitInputManager digitInputManager = (GlobalRemoteDigitDigitInputManager) getMainViewModel().digitInputManagerLazy.getValue();
        Integer digit;
        // Only the first key-down (action 0) of a key that maps to a digit is routed; auto-repeats
        // and other keys go straight to normal dispatch.
        if (keyEvent.getAction() != 0 || keyEvent.getRepeatCount() > 0 || (digit = KeyEvents.toDigit(keyEvent)) == null) {
            return super.dispatchKeyEvent(keyEvent);
        }
        // Ordinal 0 queues the digit on digitEvents and ordinal 1 on activeDigitEvents. Ordinal 2
        // queues nothing. In every handled mode the event still reaches super, so routing never
        // consumes the key.
        int ordinal = ((DigitInputMode) digitInputManager.inputMode.getValue()).ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal != 2) {
                    // An ordinal outside the three handled modes throws.
                    throw new NoWhenBranchMatchedException();
                }
                return super.dispatchKeyEvent(keyEvent);
            }
            digitInputManager.activeDigitEvents.offer(digit);
            return super.dispatchKeyEvent(keyEvent);
        }
        digitInputManager.digitEvents.offer(digit);
        return super.dispatchKeyEvent(keyEvent);
    }

    // Finishes the trace at most once. The field is cleared before finishing, so later calls, such
    // as the one in onDestroy, do nothing.
    public final void finishStartupTrace(TraceStatus status) {
        PerformanceTrace trace = this.startupTrace;
        if (trace != null) {
            this.startupTrace = null;
            // Metrics are attached only for TraceStatus.OK; other statuses finish the trace
            // without them.
            if (status == TraceStatus.OK) {
                Object cpuTime;
                // A throwing CPU time read becomes a FailureResult and then -1, the same fallback
                // onCreate uses.
                try {
                    cpuTime = android.os.Process.getElapsedCpuTime();
                } catch (Throwable th) {
                    cpuTime = KotlinSupport.failureOf(th);
                }
                if (cpuTime instanceof FailureResult) {
                    cpuTime = Long.valueOf(-1);
                }
                // This is the CPU time spent since onCreate's reading: for example, 1150 now minus
                // 400 at start records 750.
                trace.putMetric("cpu_time_ms", ((Number) cpuTime).longValue() - this.startCpuTimeMs, MetricUnit.MILLISECOND);
                Context applicationContext = getApplicationContext();
                trace.putMetric("memory_pss_mb", MemoryUtils.pssMegabytes(applicationContext), MetricUnit.MEGABYTE);
            }
            trace.finish(status);
        }
    }

    public final MainViewModel getMainViewModel() {
        return (MainViewModel) this.mainViewModelLazy.getValue();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        int sdkInt = Build.VERSION.SDK_INT;
        (sdkInt >= 31 ? new SplashScreen31(this) : new LegacySplashScreen(9, this)).install();
        long startUptime;
        // From SDK 24 the start time is the process start uptime; older devices measure from this
        // call instead.
        if (sdkInt >= 24) {
            startUptime = ProcessStartTime.uptimeMillis();
        } else {
            startUptime = SystemClock.uptimeMillis();
        }
        AtomicBoolean startRecorded = AppStartState.recorded;
        boolean isColdStart = false;
        boolean restored = bundle != null;
        // Only the first onCreate in the process records the start. A recreated activity skips
        // this block, so isColdStart stays false for it.
        if (AppStartState.recorded.compareAndSet(false, true)) {
            AppStartState.startUptimeMs = startUptime;
            // A cold start also needs the processFresh flag, no saved state, and at most 60000 ms
            // since start. For example, start 10000 and now 75000 gives 65000, which does not
            // count as cold.
            if (AppStartState.processFresh && !restored && SystemClock.uptimeMillis() - startUptime <= 60000L) {
                isColdStart = true;
            }
            AppStartState.coldStart = isColdStart;
            isColdStart = AppStartState.coldStart;
        }
        super.onCreate(bundle);
        ExecutorService executor = AppExecutors.executor;
        getApplicationContext();
        KTP ktp = KTP.INSTANCE;
        // Injection happens after super.onCreate and before any view model or lazy dependency is
        // read below.
        ktp.openRootScope().openSubScope(MainScopes.activityScope).inject(this);
        if (!isImageLoaderInitialized) {
            isImageLoaderInitialized = true;
            AppImageLoaderFactory imageLoaderFactory = ktp.openRootScope().getInstance(AppImageLoaderFactory.class, null);
            AppImageLoaderProvider imageLoaderProvider = new AppImageLoaderProvider(imageLoaderFactory, this);
            AtomicReferenceFieldUpdater referenceUpdater = ImageLoaderSingleton.referenceUpdater;
            ImageLoaderSingleton singleton = ImageLoaderSingletonHolder.instance;
            Object current = referenceUpdater.get(singleton);
            // If the singleton already holds a lazy image loader that has been initialized,
            // replacing it is refused with an exception.
            if (current instanceof ImageLoaderLazy) {
                if (LazyChecks.isInitialized((ImageLoaderLazy) current)) {
                    throw new IllegalStateException("The singleton image loader has already been created. This indicates that\n                    'setSafe' is being called after the first 'get' call. Ensure that 'setSafe' is\n                    called before any Coil API usages (e.g. `load`, `AsyncImage`,\n                    `rememberAsyncImagePainter`, etc.).");
                }
            } else {
                // The compare-and-set is retried while the stored value is still the one read. If
                // another thread changed it, the loop stops and leaves that value in place.
                while (!referenceUpdater.compareAndSet(singleton, current, imageLoaderProvider) && referenceUpdater.get(singleton) == current) {
                }
            }
        }
        MainViewModel mainViewModel = getMainViewModel();
        Intent intent = getIntent();
        Uri data;
        String deepLink;
        // With no intent or no data, the deep link state is set to null.
        if (intent != null && (data = intent.getData()) != null) {
            deepLink = data.toString();
        } else {
            deepLink = null;
        }
        mainViewModel.deepLinkState.setValue(deepLink);
        // Reading both player lazies here creates the player view models during onCreate.
        NewPlayerViewModel newPlayerViewModel = (NewPlayerViewModel) this.newPlayerViewModelLazy.getValue();
        getAudioPlayerViewModel();
        if (isColdStart) {
            Object cpuTime;
            // On a cold start the CPU time baseline is taken, with -1 if the read fails.
            Long fallback = Long.valueOf(-1);
            try {
                cpuTime = android.os.Process.getElapsedCpuTime();
            } catch (Throwable th) {
                cpuTime = KotlinSupport.failureOf(th);
            }
            if (cpuTime instanceof FailureResult) {
                cpuTime = fallback;
            }
            this.startCpuTimeMs = ((Number) cpuTime).longValue();
            // The trace starts at startUptime, not now, and is tagged with app_start_type set to
            // cold.
            this.startupTrace = ((PerformanceTracer) this.tracerLazy.getValue()).startTrace("app.start", "app.start", MapUtils.mapOf(new KeyValuePair("app_start_type", "cold")), startUptime);
        }
        ActivityContent.setContent(this, new ComposableContent(-1800215106, new MainScreenContent(1, this), true));
        if (isColdStart) {
            // The frame callback receives startUptime and this activity and runs on the next frame
            // after the content is set.
            Choreographer.getInstance().postFrameCallback(new FirstFrameCallback(startUptime, this));
            ActivityLifecycle lifecycle = this.lifecycleRegistry;
            ScopeHolder scopeHolder = lifecycle.scopeHolder;
            LifecycleScope lifecycleScope;
            // Reuse the registered lifecycle scope or create and register a new one
            outer:
            while (true) {
                // The registered scope is reused if present. Otherwise a scope with a new root job
                // on the immediate main dispatcher is built and published by compareAndSet. If
                // another thread publishes first, the outer loop reads and uses that scope.
                lifecycleScope = (LifecycleScope) ((AtomicReference) scopeHolder.scopeRef).get();
                if (lifecycleScope != null) {
                    break;
                }
                RootJob rootJob = JobFactory.createRootJob();
                SharedDispatcher defaultDispatcher = DispatcherRegistry.defaultDispatcher;
                CoroutineContextSet scopeContext = ArgumentCheckKt.plusContext(rootJob, MainDispatcherHolder.dispatcher.immediate);
                lifecycleScope = new LifecycleScope(lifecycle, scopeContext);
                AtomicReference scopeRef = (AtomicReference) scopeHolder.scopeRef;
                do {
                    if (scopeRef.compareAndSet(null, lifecycleScope)) {
                        SharedDispatcher registeredDispatcher = DispatcherRegistry.defaultDispatcher;
                        // Only the thread that publishes the scope launches LifecycleScopeTask, so
                        // the task starts once per registered scope.
                        CoroutineLauncher.launch(lifecycleScope, MainDispatcherHolder.dispatcher.immediate, null, new LifecycleScopeTask(lifecycleScope, null, 5), 2);
                        break outer;
                    }
                } while (scopeRef.get() == null);
            }
            // The startup task runs in the lifecycle scope and only on a cold start.
            CoroutineLauncher.launch(lifecycleScope, null, null, new ActivityStartupTask(this, null, 7), 3);
            return;
        }
    }

    @Override
    public final void onDestroy() {
        // Finishes an open startup trace as cancelled; it does nothing if the trace was already
        // finished.
        finishStartupTrace(TraceStatus.CANCELLED);
        try {
            // If onStart never ran, getValue creates the connection here.
            MediaServiceConnection connection = (MediaServiceConnection) this.mediaServiceConnectionLazy.getValue();
            // Holds the same lock as onStart, so connecting and disconnecting, together with the
            // isConnected flag, never interleave.
            synchronized (connection) {
                if (connection.isConnected) {
                    connection.connector.disconnect();
                    connection.isConnected = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.error("MediaServiceConnection", "mediaServiceConnection => " + UnitValue.INSTANCE);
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
        getMainViewModel().deepLinkState.setValue(data != null ? data.toString() : null);
    }

    @Override
    public final void onPause() {
        // The video player is paused only when isPlayingLazy yields true; the audio player is
        // always paused.
        if ((Boolean) ((LazyValue) this.isPlayingLazy).getValue()) {
            ((NewPlayerViewModel) this.newPlayerViewModelLazy.getValue()).pause();
        }
        getAudioPlayerViewModel().pause();
        super.onPause();
    }

    @Override
    public final void onResume() {
        // Both players are resumed after super.onResume.
        super.onResume();
        ((NewPlayerViewModel) this.newPlayerViewModelLazy.getValue()).resume();
        getAudioPlayerViewModel().resume();
        MainViewModel mainViewModel = getMainViewModel();
        // The refresh runs only when refreshOnResumeState holds exactly TRUE; null or false skips
        // it.
        if (ArgumentCheckKt.areEqual(mainViewModel.refreshOnResumeState.getValue(), Boolean.TRUE)) {
            ViewModelCoroutineScope viewModelScope = ViewModelScopes.scopeOf(mainViewModel);
            SharedDispatcher defaultDispatcher = DispatcherRegistry.defaultDispatcher;
            // The resume task runs in the view model's coroutine scope.
            CoroutineLauncher.launch(viewModelScope, CoroutineContexts.launchContext, null, new MainViewModelResumeTask(mainViewModel, null, 0), 2);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        MediaServiceConnection connection = (MediaServiceConnection) this.mediaServiceConnectionLazy.getValue();
        Context applicationContext = getApplicationContext();
        // The app context is stored on every start, but connecting happens only while isConnected
        // is false. The flag is set right away, even when the connect is only posted, so a second
        // onStart before it runs does not post again.
        synchronized (connection) {
            Context appContext = applicationContext.getApplicationContext();
            connection.context = appContext;
            if (!connection.isConnected) {
                MediaServiceConnector connector = connection.connector;
                ArgumentCheckKt.checkNotNull(appContext);
                Context connectContext = appContext.getApplicationContext();
                // On the connector's worker thread the connect runs directly; from any other
                // thread it is posted to the connector's handler.
                if (ArgumentCheckKt.areEqual(Looper.myLooper(), connector.workerThread.getLooper())) {
                    ArgumentCheckKt.checkNotNull(connectContext);
                    MediaServiceConnector.connect(connector, connectContext);
                } else {
                    connector.handler.post(new PendingConnectRunnable(connector, 10, connectContext));
                }
                connection.isConnected = true;
            }
        }
    }

    @Override
    public final void onStop() {
        // The video player is paused here whatever isPlayingLazy says; the audio player is paused
        // only in onPause.
        super.onStop();
        ((NewPlayerViewModel) this.newPlayerViewModelLazy.getValue()).pause();
    }
}
