package com.example.vtion.lanzhanggui.utils;

import com.example.vtion.lanzhanggui.interfaces.OnCountdownCompleteListener;
import com.example.vtion.lanzhanggui.interfaces.OnCountdownListener;
import com.example.vtion.lanzhanggui.interfaces.OnIntervalListener;
import com.example.vtion.lanzhanggui.interfaces.OnSwitchThreadListener;

import java.util.concurrent.TimeUnit;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * Timers, countdowns and thread switches. Every countdown, timer and interval calls its listener
 * back on the main thread, since the callers touch views.
 */
public class RxUtils {

    public static final String TAG = "RxUtils";

    private static final Consumer<Throwable> LOG_ERROR = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) {
            LogUtils.e(TAG, "error----->" + throwable);
        }
    };

    /**
     * Calls the listener once, after the given number of seconds.
     */
    public static void countdown(int seconds, final OnCountdownCompleteListener listener) {
        timer(seconds, TimeUnit.SECONDS, listener);
    }

    /**
     * One value a second: start, start+1, ... start+count-1, the first at once; onComplete
     * follows the last. Dispose the result to stop it.
     */
    public static Disposable countdown(long start, long count, final OnCountdownListener listener) {
        return subscribe(Observable.intervalRange(start, count, 0, 1, TimeUnit.SECONDS), listener);
    }

    /**
     * Counts down from delay in the given unit: one value per unit with the units left
     * (delay-1 ... 0), then onComplete, delay units after the call.
     */
    public static void countdown(final long delay, TimeUnit unit, final OnCountdownListener listener) {
        subscribe(Observable.intervalRange(1, delay, 1, 1, unit)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long passed) {
                        return delay - passed;
                    }
                }), listener);
    }

    /**
     * Hands each value and the end to the listener on the main thread.
     */
    private static Disposable subscribe(Observable<Long> values, final OnCountdownListener listener) {
        return values.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long value) {
                        listener.onNext(value);
                    }
                }, LOG_ERROR, new Action() {
                    @Override
                    public void run() {
                        listener.onComplete();
                    }
                });
    }

    /**
     * Calls the listener once, after the given number of seconds.
     */
    public static void timer(long seconds, OnCountdownCompleteListener listener) {
        timer(seconds, TimeUnit.SECONDS, listener);
    }

    /**
     * Calls the listener once, after the delay in the given unit.
     */
    public static void timer(long delay, TimeUnit unit, final OnCountdownCompleteListener listener) {
        Observable.timer(delay, unit)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        listener.onCountdownComplete();
                    }
                }, LOG_ERROR);
    }

    /**
     * Calls onInterval every period (in seconds) with the tick number 0, 1, 2 ... until the
     * result is disposed.
     */
    public static Disposable interval(long period, final OnIntervalListener listener) {
        return Observable.interval(period, period, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        listener.onInterval(aLong);
                    }
                }, LOG_ERROR, new Action() {
                    @Override
                    public void run() {
                        listener.onComplete();
                    }
                });
    }

    /**
     * Runs the listener on a worker (io) thread.
     */
    public static void switchSonThread(final OnSwitchThreadListener listener) {
        Completable.fromAction(new Action() {
            @Override
            public void run() {
                listener.onSwitchThread();
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Action() {
            @Override
            public void run() {
            }
        }, LOG_ERROR);
    }

    /**
     * Runs the action on the main thread.
     */
    public static void switchThread(Action action) {
        Completable.fromAction(action)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action() {
                    @Override
                    public void run() {
                    }
                }, LOG_ERROR);
    }
}
