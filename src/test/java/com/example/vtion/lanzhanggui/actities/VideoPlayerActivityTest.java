/*
 * Runs VideoPlayerActivity with course JSON in its "json" extra, replacing RxJava's computation
 * scheduler with a TestScheduler so the activity's progress ticker fires only when the test
 * advances it. Media time moves with the main looper's clock through idleFor, and playFor advances
 * that clock first and then ticks the scheduler once, so each progress event reads the position
 * after the played seconds. Recorder is registered on the default EventBus and keeps every
 * EventBusInfoBean in order, and tests check the code, type, faceCode and json of the last ones.
 * setUp must install the scheduler and media info before an activity is built, and tearDown undoes
 * all static state: the bus registration, FloatWindow, GSYVideoManager's players and RxJava hooks.
 */
package com.example.vtion.lanzhanggui.actities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.example.vtion.lanzhanggui.R;
import com.example.vtion.lanzhanggui.beans.event.ClassBean;
import com.example.vtion.lanzhanggui.beans.event.EventBusInfoBean;
import com.example.vtion.lanzhanggui.utils.dialog.DialogManager;
import com.example.vtion.lanzhanggui.views.LandLayoutVideo;
import com.example.vtion.lanzhanggui.views.floatview.FloatPlayerView;
import com.example.vtion.lanzhanggui.views.floatview.FloatWindow;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/** The course player as JSToAppFullScreen starts it; the video engine is Robolectric's MediaPlayer. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {
    /**
     * These addresses only need to match the ShadowMediaPlayer entries added in setUp, which
     * answer for them.
     */
    private static final String URL1 = "http://localhost/course/l1.mp4";
    private static final String URL2 = "http://localhost/course/l2.mp4";

    /** The activity's once-a-second progress ticker runs on this clock. */
    private final TestScheduler ticker = new TestScheduler();
    /**
     * The recorder is registered in setUp and unregistered in tearDown, so events from one test
     * never reach another.
     */
    private final Recorder recorder = new Recorder();
    private ActivityController<VideoPlayerActivity> controller;
    private LandLayoutVideo player;

    public static class Recorder {
        /**
         * Events are kept in posting order; last() throws when nothing has been posted yet.
         */
        final List<EventBusInfoBean> events = new ArrayList<>();

        @Subscribe
        public void onEvent(EventBusInfoBean bean) {
            events.add(bean);
        }

        EventBusInfoBean last() {
            return events.get(events.size() - 1);
        }
    }

    @Before
    public void setUp() {
        // Every request for the computation scheduler returns ticker; this must happen before
        // start() so the activity's interval uses it.
        RxJavaPlugins.setComputationSchedulerHandler(s -> ticker);
        // Sticky events from earlier tests, such as the ClassBean posted sticky by the validation
        // test, would otherwise be delivered to a new activity when it registers.
        EventBus.getDefault().removeAllStickyEvents();
        EventBus.getDefault().register(recorder);
        // MediaInfo(60_000, 0) gives each lesson a 60 000 ms duration and no preparation delay,
        // matching the lessons' contentTime of 60.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL1), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL2), new ShadowMediaPlayer.MediaInfo(60_000, 0));
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(recorder);
        // FloatWindow keeps a static instance; destroying it keeps one test's floating player out
        // of the next.
        FloatWindow.destroy();
        GSYVideoManager.releaseAllVideos();
        RxJavaPlugins.reset();
    }

    /** Two lessons in one chapter, lesson l1 current; extra: more top-level fields. */
    private static String course(String extra) {
        // Single quotes are swapped for double quotes at the end to keep the JSON readable in
        // Java; extra must start with a comma because it is appended after courseChapterList, and
        // lesson l1 starts with studyProgress 50.00 while l2 starts at 0.
        return ("{'isMultiPart':'1','type':'1','studyCount':'8','currentRate':1.0,'creatorMessage':{'head':''},"
                + "'currentChapter':{'id':'l1','chapterName':'第一节','contentAddress':'" + URL1 + "'},"
                + "'courseChapterList':[{'id':'c1','chapterName':'第一章','courseChildChapterList':["
                + "{'id':'l1','chapterName':'第一节','contentName':'第一节','contentAddress':'" + URL1
                + "','contentTime':'60','studyProgress':'50.00'},"
                + "{'id':'l2','chapterName':'第二节','contentName':'第二节','contentAddress':'" + URL2
                + "','contentTime':'60','studyProgress':'0'}]}]" + extra + "}").replace('\'', '"');
    }

    private void start(String json) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class);
        intent.putExtra("json", json);
        controller = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        FrameLayout root = controller.get().findViewById(R.id.root);
        // The player is taken as the first child of the root layout, where the activity places it.
        player = (LandLayoutVideo) root.getChildAt(0);
        // Idling runs the prepare and start callbacks, so the player is already playing when the
        // tests begin.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Plays on for the given seconds, then lets the progress ticker read the position once. */
    private void playFor(int seconds) {
        // For example, playFor(10) moves the media 10 s on, then one tick makes the activity read
        // the position and post a progress event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        ticker.advanceTimeBy(1, TimeUnit.SECONDS);
        idle();
    }

    @Test
    public void playsChapterFromSavedPositionAndPostsProgressLikeAndBack() {
        // GSYVideoPlayer state 2 is playing; with 'duration':20 the lesson resumes at second 20,
        // so 10 more seconds give the uploaded position "30" for id l1.
        start(course(",'duration':20"));
        assertEquals(2, player.getCurrentState());
        assertEquals("第一节", player.getTitleTextView().getText().toString());

        playFor(10);
        EventBusInfoBean progress = recorder.last();
        assertEquals(1008, progress.getCode());
        assertEquals("30", progress.getFaceCode());
        assertEquals("l1", JSON.parseObject(progress.getJson()).getString("id"));

        // Like posts 1003 with flag 1, and back posts 1006 whose JSON carries the last position
        // (30) and the playback rate, and then the activity finishes.
        player.getLikeButton().performClick();
        assertEquals(1003, recorder.last().getCode());
        assertEquals(1, recorder.last().getFlag());

        player.getBackButton().performClick();
        EventBusInfoBean back = recorder.last();
        assertEquals(1006, back.getCode());
        assertEquals(30, JSON.parseObject(back.getJson()).getIntValue("duration"));
        assertEquals(1.0f, JSON.parseObject(back.getJson()).getFloatValue("currentRate"), 0f);
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void validationTimeFromThePageStopsPlaybackUntilConfirmed() {
        // The course itself says needVerify false; the page's ClassBean then sets needVerify true
        // with a check at second 5.
        start(course(",'implementType':'2','needVerify':false"));
        ClassBean bean = new ClassBean();
        bean.setCode(1001);
        bean.setJson("{\"needVerify\":true,\"validationTimeList\":[5]}");
        // The bean is posted sticky, so the running activity receives it now, as would a
        // subscriber that registers later.
        EventBus.getDefault().postSticky(bean);

        // At 4 s the player is still playing in state 2; the next second reaches 5 and the player
        // goes to state 5, GSYVideoPlayer's pause, with the watch-check dialog.
        playFor(4);
        assertEquals(2, player.getCurrentState());
        playFor(1);
        assertEquals(5, player.getCurrentState());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("本门课程为必修课，请点击下面按钮确认正在观看",
                ((TextView) dialog.findViewById(R.id.special_dialog_message_tv)).getText().toString());

        // Tapping the dialog's single button resumes playback, back to state 2.
        dialog.findViewById(R.id.special_dialog_single_tv).performClick();
        idle();
        assertEquals(2, player.getCurrentState());
    }

    @Test
    public void confirmingTheWatchCheckClosesItAndNotTheTipsDialog() {
        start(course(""));
        // The tips dialog is shown first and the watch check over it; the check's button must
        // dismiss only its own dialog through the shared DialogManager.
        DialogManager.getInstance().showCommonDialog(controller.get(), "提示");
        Dialog tips = ShadowDialog.getLatestDialog();
        DialogManager.getInstance().showSpecialDialog(controller.get(), "确认观看", "正在观看吗", null);
        Dialog check = ShadowDialog.getLatestDialog();
        check.findViewById(R.id.special_dialog_single_tv).performClick();
        assertFalse(check.isShowing());
        assertTrue(tips.isShowing());
        // The tips dialog is left open in the shared DialogManager, so it is dismissed here to
        // keep it out of later tests.
        DialogManager.getInstance().dismiss();
    }

    @Test
    public void unpaidCourseStopsAtTheFreeViewLimitAndOffersPurchase() {
        // A paid course that is not purchased, with a free view of 3 s: playback continues at 2 s
        // and pauses at 3 s with the purchase dialog.
        start(course(",'coursePay':'1','coursePurchaseState':'0','isSelf':'0','freeView':'1','freeViewTime':3"));
        playFor(2);
        assertEquals(2, player.getCurrentState());
        playFor(1);
        assertEquals(5, player.getCurrentState());

        // Confirming purchase posts 1018 and finishes the player.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_image_dialog_confirm).performClick();
        idle();
        assertEquals(1018, recorder.last().getCode());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void finishedLessonIsSavedAndTheNextOnePlays() {
        start(course(""));
        // 61 s passes the 60 s media length, so completion fires within this idle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));

        // On completion, the finished lesson's progress event (type "done", position "60") comes
        // second to last, followed by 2027 naming the next lesson l2, which then starts in the
        // same activity.
        EventBusInfoBean done = recorder.events.get(recorder.events.size() - 2);
        assertEquals(1008, done.getCode());
        assertEquals("done", done.getType());
        assertEquals("60", done.getFaceCode());
        assertEquals(2027, recorder.last().getCode());
        assertEquals("l2", recorder.last().getType());
        assertEquals("第二节", player.getTitleTextView().getText().toString());
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void tapOnTheFinishedCourseDoesNotReportItsEndAgain() {
        // With isMultiPart "0" there is no next lesson, so completion posts 2028 instead of moving
        // on.
        start(course("").replace("\"isMultiPart\":\"1\"", "\"isMultiPart\":\"0\""));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(2028, recorder.last().getCode());
        int reported = recorder.events.size();

        // The tap goes to the player's first child; a tap after the end must not post any further
        // event.
        View surface = player.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make one tap.
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(reported, recorder.events.size());
    }

    @Test
    public void serialCourseKeepsTheNextLessonLockedUntilThePreviousIsLearnt() {
        // serialFlag 1 locks a lesson until the one before it is learnt; l1 is only at 50.00, so
        // l2 stays locked.
        start(course(",'serialFlag':1"));
        player.getVideoListImageButton().performClick();
        // The 100 ms idle lets the opened list lay out so its view holders exist.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView list = player.getVideoList();
        // rows: chapter header, l1, l2
        list.findViewHolderForAdapterPosition(2).itemView.performClick();

        // The locked row shows a toast and the player keeps lesson l1.
        assertEquals("请先学完上一节课程", ShadowToast.getTextOfLatestToast());
        assertEquals("第一节", player.getTitleTextView().getText().toString());
    }

    @Test
    public void pickedLessonUploadsItsOwnProgressAndAsksForItsValidationTimes() {
        start(course(",'duration':20"));
        playFor(10); // l1 uploads second 30
        player.getVideoListImageButton().performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Row 2 is lesson l2; without serialFlag, picking it posts 2027 with type l2 and switches
        // the video.
        player.getVideoList().findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(2027, recorder.last().getCode());
        assertEquals("l2", recorder.last().getType());

        playFor(10);
        // l2 started at 0, so 10 s of play upload "10" under l2's id, not l1's position.
        assertEquals("10", recorder.last().getFaceCode());
        assertEquals("l2", JSON.parseObject(recorder.last().getJson()).getString("id"));
    }

    /** Starts a course with the overlay granted and presses home (the system dialogs close). */
    private void startAndPressHome() {
        // Overlay permission is granted so the floating window may be created.
        ShadowSettings.setCanDrawOverlays(true);
        start(course(""));
        // ACTION_CLOSE_SYSTEM_DIALOGS is the broadcast a home press sends, and the activity reacts
        // to it by moving to the floating window.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        idle();
    }

    @Test
    public void floatingWindowGoesWithTheClosedPlayer() {
        startAndPressHome();
        assertNotNull(FloatWindow.get());
        // Destroying the activity must also remove the floating window.
        controller.pause().stop().destroy();
        assertNull(FloatWindow.get());
    }

    @Test
    public void homeKeyMovesTheVideoToTheFloatingWindowAndBack() {
        startAndPressHome();

        FloatWindow window = FloatWindow.get();
        assertNotNull(window);
        // The video manager's listener is now the floating player view, which is attached to a
        // window, so playback continues outside the activity.
        assertTrue(GSYVideoManager.instance().getListener() instanceof FloatPlayerView);
        assertTrue(GSYVideoManager.instance().getListener().isAttachedToWindow());

        // Returning to the activity removes the floating window and gives the listener back to the
        // in-activity player, still playing.
        controller.pause().stop().restart().start().resume();
        idle();
        assertNull(FloatWindow.get());
        assertEquals(player, GSYVideoManager.instance().getListener());
        assertEquals(2, player.getCurrentState());
    }
}
