/*
 * Turns key-up events that carry the right-Ctrl meta modifier into synthetic D-pad presses while a
 * GuidedStepFragment fills the activity's container. An activity forwards its key events to
 * dispatchKeyEvent, which returns true when it consumes one, and the replacement key is injected
 * through Instrumentation on a single background thread. dispatchOnActivityCreated resets the
 * selection flags and creates the Instrumentation once. It must be called before the first handled
 * event, because the injected task uses that instance.
 */
package com.talnemex.leanback.utils;

import android.app.Activity;
import android.app.Fragment;
import android.app.Instrumentation;
import android.view.KeyEvent;

import androidx.leanback.app.GuidedStepFragment;

import by.a1.common.TvApplication;
import com.talnemex.leanback.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StbRemoteInterceptor {
    private Instrumentation inst;
    /**
     * A single-thread executor runs injected keys off the main thread, where the synchronous
     * Instrumentation call is not allowed, and keeps them in the order they were submitted.
     */
    private ExecutorService service;
    private boolean isFirstElementSelected;
    private boolean isLastElementSelected;
    private static StbRemoteInterceptor instance;

    private StbRemoteInterceptor() {
        service = Executors.newSingleThreadExecutor();
    }

    public static StbRemoteInterceptor getInstance() {
        if (instance == null) {
            instance = new StbRemoteInterceptor();
        }
        return instance;
    }

    public void dispatchOnActivityCreated() {
        isFirstElementSelected = false;
        isLastElementSelected = false;
        if (inst == null) {
            inst = new Instrumentation();
            inst.start();
        }
    }

    public void setElementSelected(boolean isFirstElementSelected, boolean isLastElementSelected) {
        this.isFirstElementSelected = isFirstElementSelected;
        this.isLastElementSelected = isLastElementSelected;
    }

    public boolean dispatchKeyEvent(final KeyEvent event, Activity activity) {
        return handleWheel(event, activity);
    }

    private boolean handleWheel(KeyEvent event, Activity activity) {
        final int keyCode = event.getKeyCode();
        // Only events carrying the right-Ctrl meta state count as scroll events; every other event
        // is left unhandled and returns false.
        final boolean isScrollEvent = event.hasModifiers(KeyEvent.META_CTRL_RIGHT_ON);
        boolean commandExecuted = false;
        if (isScrollEvent && event.getAction() == KeyEvent.ACTION_UP) {
            Fragment fragment = activity.getFragmentManager().findFragmentById(R.id.container);
            TvApplication.Companion.getInstance().isRtl(); // TODO check after add RTL support
            int instCode = keyCode;
            // isHorizontal is true only for DPAD_RIGHT; every other key code, DPAD_LEFT included,
            // gives false.
            final boolean isHorizontal = instCode == KeyEvent.KEYCODE_DPAD_RIGHT;
            if (fragment instanceof GuidedStepFragment) {
                // In a guided step, DPAD_RIGHT becomes DPAD_DOWN and any other key becomes
                // DPAD_UP, which moves through the vertical action list. For other fragments
                // nothing is injected.
                instCode = getVerticalKeyCode(isHorizontal);
                commandExecuted = true;
            }

            if (commandExecuted) {
                // Copied to a final local so the anonymous Runnable can capture it.
                final int finalInstCode = instCode;
                service.submit(new Runnable() {
                    @Override
                    public void run() {
                        inst.sendKeyDownUpSync(finalInstCode);
                    }
                });
            }
        }
        return commandExecuted;
    }

    private int getKeyCodeInDetailsAndSearch(boolean isForward, boolean isHorizontal) {
        int keyCode;
        if (isHorizontal) {
            if (isLastElementSelected && !isForward || isFirstElementSelected && isForward) {
                keyCode = KeyEvent.KEYCODE_DPAD_DOWN;
            } else {
                keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
            }
        } else {
            if (isFirstElementSelected && !isForward || isLastElementSelected && isForward) {
                keyCode = KeyEvent.KEYCODE_DPAD_UP;
            } else {
                keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
            }
        }
        return keyCode;
    }

    private int getVerticalKeyCode(boolean isHorizontal) {
        return isHorizontal ? KeyEvent.KEYCODE_DPAD_DOWN : KeyEvent.KEYCODE_DPAD_UP;
    }
}
