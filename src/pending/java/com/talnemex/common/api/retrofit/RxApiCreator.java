/*
 * Builds a Retrofit implementation of the given REST interface once per creator, on the first
 * create() call, and reuses it afterwards. It wires in the supplied OkHttp client, a Gson
 * converter and an RxJava call adapter that runs calls on a scheduler built from a shared pool.
 * Retrofit callbacks are posted to the main thread.
 */
package com.talnemex.common.api.retrofit;

import android.os.Handler;
import android.os.Looper;

import com.talnemex.common.api.json.GsonKt;

import schedulers.SchedulerFactory;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Scheduler;

@Deprecated
public class RxApiCreator<T> {
    /**
     * These fields are static, so every creator, whatever its interface type, shares the same four
     * threads.
     */
    private static final Executor IO_EXECUTOR = Executors.newFixedThreadPool(4);
    private static final Scheduler IO_SCHEDULER = SchedulerFactory.from(IO_EXECUTOR);

    private final String mBaseUrl;
    private final OkHttpClient mClient;
    private final Class<T> mRestInterface;
    /**
     * Stays null until the first create() call, then is returned unchanged by later calls.
     */
    private T mRestInstance;

    public RxApiCreator(final String baseUrl, final OkHttpClient client, final Class<T> restInterface) {
        mBaseUrl = baseUrl;
        mClient = client;
        mRestInterface = restInterface;
    }

    public T create() {
        if (mRestInstance == null) {
            mRestInstance = new Retrofit.Builder()
                    .baseUrl(mBaseUrl)
                    .client(mClient)
                    .addConverterFactory(GsonConverterFactory.create(GsonKt.GSON))
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(IO_SCHEDULER))
                    .callbackExecutor(new HandlerThreadExecutor())
                    .build()
                    .create(mRestInterface);
        }
        return mRestInstance;
    }

    /**
     * Runs each callback on the main thread by posting it to a Handler bound to the main Looper.
     * Each create() that builds an instance makes one such executor.
     */
    private static class HandlerThreadExecutor implements Executor {
        private final Handler mHandler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(final Runnable command) {
            mHandler.post(command);
        }
    }
}
