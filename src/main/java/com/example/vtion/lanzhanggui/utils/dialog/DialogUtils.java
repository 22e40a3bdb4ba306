/*
 * Moves every dialog call onto the main thread through runOnMain, then hands it to the
 * DialogManager singleton, so callers on any thread can show or close dialogs. Each public method
 * wraps its final parameters in an anonymous Runnable. That Runnable reaches
 * DialogManager.getInstance() only inside run(), so the singleton and the dialog are always
 * touched on the main thread. A call made on the main thread runs before it returns. A call from
 * any other thread is queued behind whatever that thread posted earlier, so a show followed by a
 * dismiss keeps its effect.
 */
package com.example.vtion.lanzhanggui.utils.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.example.vtion.lanzhanggui.interfaces.OnDialogListener;
import com.example.vtion.lanzhanggui.interfaces.OnSingleClickListener;
import com.example.vtion.lanzhanggui.interfaces.OnSwitchListener;

/**
 * Static face of DialogManager. Each call may come from any thread (the JavaScript bridge calls in
 * from a background thread); it is run on the main thread
 * (calls from one thread keep their order).
 */
public class DialogUtils {

    public static final String TAG = "DialogUtils";

    /** Tips dialog with confirm and cancel. */
    public static void showDialog(final Context context, final String content, final OnDialogListener listener) {
        // The work is deferred rather than done here, so the dialog may not exist yet when a
        // background caller returns.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                DialogManager.getInstance().showCommonDialog(context, content, listener);
            }
        });
    }

    /** Tips dialog with confirm and cancel, both of which only close it. */
    public static void showDialog(final Context context, final String content) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                DialogManager.getInstance().showCommonDialog(context, content);
            }
        });
    }

    /** Tips dialog with named buttons; isCancel shows a close button too. */
    public static void showSpecialDialog(final Context context, final String confirmName, final String cancelName,
                                         final String content, final boolean isCancel, final OnDialogListener listener) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Arguments pass through in the same order, so isCancel and listener reach
                // showSpecialCommonDialog unchanged.
                DialogManager.getInstance().showSpecialCommonDialog(context, confirmName, cancelName, content, isCancel, listener);
            }
        });
    }

    /** Tips dialog with one button. */
    public static void showSingleDialog(final Context context, final String confirmName, final String content,
                                        final OnSingleClickListener listener) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                DialogManager.getInstance().showSingleDialog(context, confirmName, content, listener);
            }
        });
    }

    /** The "are you watching" dialog with one button; specialDismiss closes it. */
    public static void showSingleSpecialDialog(final Context context, final String confirmName, final String content,
                                               final OnSingleClickListener listener) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // This is DialogManager's showSpecialDialog, not showSpecialCommonDialog; it pairs
                // with specialDismiss, not with dismiss.
                DialogManager.getInstance().showSpecialDialog(context, confirmName, content, listener);
            }
        });
    }

    /** The picture dialog (buy the course); imageDismiss closes it. */
    public static void showImageDialog(final Context context, final OnDialogListener listener) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Pairs with imageDismiss; dismiss and specialDismiss go to other DialogManager
                // methods.
                DialogManager.getInstance().showImageDialog(context, listener);
            }
        });
    }

    /** The environment picker. */
    public static void showSwitchDialog(final Context context, final OnSwitchListener listener) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                DialogManager.getInstance().showSwitchDialog(context, listener);
            }
        });
    }

    /**
     * Closes whatever DialogManager.dismiss closes. It travels the same queue, so from a
     * background thread it runs after any show that thread posted before it.
     */
    public static void dismiss() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                DialogManager.getInstance().dismiss();
            }
        });
    }

    public static void specialDismiss() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                DialogManager.getInstance().dismissSpecial();
            }
        });
    }

    public static void imageDismiss() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                DialogManager.getInstance().imageDismiss();
            }
        });
    }

    /**
     * Runs at once on the main thread, else posts there (ProgressDialogUtils uses it too).
     */
    public static void runOnMain(Runnable runnable) {
        // True only on the main thread; a worker thread with no Looper gets null from myLooper and
        // takes the posting branch.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Running inline keeps a main-thread caller's show-then-dismiss sequence immediate,
            // with no wait for the queue.
            runnable.run();
        } else {
            // Each call makes a new Handler, but all are bound to the main looper, so the posts
            // share one FIFO queue.
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
