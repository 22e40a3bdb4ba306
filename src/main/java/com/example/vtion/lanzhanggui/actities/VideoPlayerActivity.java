/*
 * Plays the lessons of one course in a video player view built at runtime, driven by a course
 * description that arrives as JSON in the launching intent. initData finds the group and child
 * indices of the starting lesson, fills the list and action labels, starts playback at the saved
 * second, and starts a periodic poll that feeds onPlayProgress. onPlayProgress pauses unpaid
 * courses behind a purchase dialog, pauses at validation seconds, and throttles progress uploads.
 * On completion the lesson is reported done and the next child or group is played, or the course
 * ends. All outgoing work is posted as sticky EventBusInfoBean events with numeric codes, and a
 * Home-key broadcast can move playback into a floating window.
 */
package com.example.vtion.lanzhanggui.actities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.example.vtion.lanzhanggui.R;
import com.example.vtion.lanzhanggui.adapters.BaseVideoAdapter;
import com.example.vtion.lanzhanggui.adapters.VideoListAdapter;
import com.example.vtion.lanzhanggui.application.BaseApplication;
import com.example.vtion.lanzhanggui.beans.event.ClassBean;
import com.example.vtion.lanzhanggui.beans.event.EventBusInfoBean;
import com.example.vtion.lanzhanggui.beans.parameters.CourseVideoInfoBean;
import com.example.vtion.lanzhanggui.beans.parameters.ExpandableFatherVideoBean;
import com.example.vtion.lanzhanggui.beans.parameters.SonVideoBean;
import com.example.vtion.lanzhanggui.beans.parameters.TempClassInfoBean;
import com.example.vtion.lanzhanggui.holders.BaseViewHolder;
import com.example.vtion.lanzhanggui.interfaces.OnDialogListener;
import com.example.vtion.lanzhanggui.interfaces.OnIntervalListener;
import com.example.vtion.lanzhanggui.interfaces.OnPlayProgressListener;
import com.example.vtion.lanzhanggui.interfaces.OnSingleClickListener;
import com.example.vtion.lanzhanggui.interfaces.OnVideoPlayCompleteListener;
import com.example.vtion.lanzhanggui.interfaces.OnWindowItemClickListener;
import com.example.vtion.lanzhanggui.model.GroupModel;
import com.example.vtion.lanzhanggui.utils.ActivityManager;
import com.tencent.liteav.utils.GlideUtils;
import com.example.vtion.lanzhanggui.utils.LogUtils;
import com.example.vtion.lanzhanggui.utils.PermissionUtils;
import com.example.vtion.lanzhanggui.utils.PopupWindowUtils;
import com.example.vtion.lanzhanggui.utils.RxUtils;
import com.example.vtion.lanzhanggui.utils.SPUtils;
import com.example.vtion.lanzhanggui.utils.StrUtils;
import com.example.vtion.lanzhanggui.utils.ToastUtils;
import com.example.vtion.lanzhanggui.utils.dialog.DialogUtils;
import com.example.vtion.lanzhanggui.views.LandLayoutVideo;
import com.example.vtion.lanzhanggui.views.MyCheckBox;
import com.example.vtion.lanzhanggui.views.floatview.FloatPlayerView;
import com.example.vtion.lanzhanggui.views.floatview.FloatWindow;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.cache.CacheFactory;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;
import tv.danmaku.ijk.media.exo2.ExoPlayerCacheManager;

/**
 * The player calls back onVideoPlayComplete when a lesson ends. The polling subscription in
 * monitorPlayProgress calls onPlayProgress directly, and only when the whole second changes.
 */
public class VideoPlayerActivity extends BaseActivity implements OnVideoPlayCompleteListener, OnPlayProgressListener {
    public static final String TAG = "VideoPlayerActivity";

    private OrientationUtils orientationUtils;

    private String url;
    private LandLayoutVideo videoPlayer;

    private ImageButton ib_show_video_list;
    private RecyclerView rv_video_list;
    private VideoListAdapter videoListAdapter;
    private CourseVideoInfoBean mCourseVideoInfoBean;
    private ImageView speedImageView;
    private ImageView fullscreenButton;
    private LinearLayout ll_speed;
    private TextView tv_follow;
    private ImageView backButton;
    private MyCheckBox ib_likes;
    private MyCheckBox ib_collection;
    private ImageButton ib_share;
    //是否点击了HOME键
    private boolean isClickHomeKey = false;
    /**
     * Id of the lesson now playing. Together with url, it locates mGroupPosition and
     * mChildPosition in the chapter list.
     */
    private String mCurrentCourseId;
    /**
     * Assigned only in setAdapter, which runs only for courses whose isMultiPart is not "0". Its
     * group and child indices line up with getCourseChapterList, so notifyDataChanged, playNext
     * and the list click handler index both with the same pair.
     */
    private ArrayList<ExpandableFatherVideoBean> expandableGroups;
    /**
     * Index into getCourseChapterList, and into expandableGroups when that exists. Both this and
     * mChildPosition start at 0 and stay there if no match is found.
     */
    private int mGroupPosition;
    private int mChildPosition;
    private LinearLayout videoListParent;
    private ScreenBroadcastReceiver screenReceiver;
    private FloatPlayerView floatPlayerView;
    private TextView tv_study_count;
    private TextView tv_speed;
    private ImageView img_header;
    private LinearLayout ll_follow;
    private LinearLayout ll_join;
    /**
     * Playback seconds at which a confirm-watching dialog is shown. The value is seeded from the
     * intent and replaced whenever onValidTimeResult receives a ClassBean.
     */
    private List<Integer> mValidationTimeList;
    private boolean isNeedVerify;
    /**
     * The last whole second seen by the poll. Because it starts at 0, second 0 never reaches
     * onPlayProgress, and while playback is paused the second stays the same, so no further calls
     * are made.
     */
    private int mLastPosition = 0;
    private Disposable mDisposable;
    /**
     * Set when a validation dialog opens and cleared only when it is confirmed. This keeps a
     * second dialog from opening for the same validation second.
     */
    private boolean isClick = false;
    private String chapterName;
    private LinearLayout actions;
    //记录上传的播放时长
    private long lastPlayPosition = 0;

    @Override
    protected void initConfig() {
        super.initConfig();
        // Reads the "isCanScreen" preference, which defaults to true. True clears FLAG_SECURE, so
        // the window can be captured in screenshots and recordings. False sets it, so the window
        // content is kept out of screenshots and off non-secure displays.
        boolean isCanScreen = (boolean) SPUtils.get(BaseApplication.getContext(), "isCanScreen", true);
        if (isCanScreen) {
            //清除FLAG_SECURE
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            //添加FLAG_SECURE
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

    }

    @Override
    protected int getLayout() {
        return R.layout.activity_video_player;
    }

    @Override
    protected void initView() {
        // EventBus throws if the same subscriber registers twice, so the check keeps a repeated
        // initView from failing. The registration is undone in destroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The activity is removed from ActivityManager again in destroy.
        ActivityManager.getInstance().addActivity(this);

        // These factory settings are process-wide in GSYVideoPlayer. They are made before the
        // player view is created and before setUp, so this player renders and caches through
        // ExoPlayer.
        PlayerFactory.setPlayManager(Exo2PlayerManager.class);//exo渲染
        CacheFactory.setCacheManager(ExoPlayerCacheManager.class);//exo缓存模式

        FrameLayout frameLayout = findViewById(R.id.root);
        // The player is created in code and added to the root frame. Every control field assigned
        // below comes from this view, so none of them exists before initView has run.
        videoPlayer = new LandLayoutVideo(this, true);
        frameLayout.addView(videoPlayer);

        ib_show_video_list = videoPlayer.getVideoListImageButton();
        fullscreenButton = videoPlayer.getFullscreenButton();
        backButton = videoPlayer.getBackButton();
        speedImageView = videoPlayer.getSpeedImageView();
        ll_speed = videoPlayer.getSpeedLinearLayout();
        tv_speed = videoPlayer.getSpeedTextView();
        rv_video_list = videoPlayer.getVideoList();
        videoListParent = videoPlayer.getVideoListParent();
        tv_follow = videoPlayer.getFollowTextView();
        ib_likes = videoPlayer.getLikeButton();
        tv_study_count = videoPlayer.getJoinedTextView();
        img_header = videoPlayer.getHeaderImageView();
        ib_collection = videoPlayer.getCollection();
        ib_share = videoPlayer.getShareButton();
        ll_follow = videoPlayer.getFollow();
        ll_join = videoPlayer.getJoin();
        actions = videoPlayer.getActions();
    }

    @Override
    protected void initData() {

        // The receiver must exist before registerBroadcastReceiver runs, because that method
        // registers whatever the field holds.
        screenReceiver = new ScreenBroadcastReceiver();
        registerBroadcastReceiver();
        Intent intent = getIntent();

        if (intent != null) {
            // The whole course arrives as a JSON string in the "json" extra. Its current chapter
            // supplies the starting url, lesson id and title, and the validation list and verify
            // flag are seeded here.
            mCourseVideoInfoBean = JSON.parseObject(intent.getStringExtra("json"), CourseVideoInfoBean.class);
            url = mCourseVideoInfoBean.getCurrentChapter().getContentAddress();
            mCurrentCourseId = mCourseVideoInfoBean.getCurrentChapter().getId();
            chapterName = mCourseVideoInfoBean.getCurrentChapter().getChapterName();
            mValidationTimeList = mCourseVideoInfoBean.getValidationTimeList();
            isNeedVerify = mCourseVideoInfoBean.isNeedVerify();
            if (mCourseVideoInfoBean != null) {
                List<CourseVideoInfoBean.CourseChapterListBean> courseChapterList = mCourseVideoInfoBean.getCourseChapterList();
                //无多级目录
                if ("0".equals(mCourseVideoInfoBean.getIsMultiPart())) {
                    // Single-level course: the group index becomes that of the first chapter whose
                    // id equals the current id, and mChildPosition stays 0. For chapter ids [a, b,
                    // c] with current id b, mGroupPosition becomes 1.
                    for (int i = 0; i < courseChapterList.size(); i++) {
                        String courseId = courseChapterList.get(i).getId();
                        if (courseId.equals(mCurrentCourseId)) {
                            mGroupPosition = i;
                            break;
                        }
                    }
                } else {
                    // Multi-level course: a child matches only when both its id and its content
                    // address equal the current ones. The break leaves only the inner loop, so the
                    // scan goes on through later groups, and if the same id and address appear
                    // again the last match wins.
                    for (int i = 0; i < courseChapterList.size(); i++) {
                        List<CourseVideoInfoBean.CourseChapterListBean.ChildrenlistBean> courseChildChapterList = courseChapterList.get(i).getCourseChildChapterList();

                        for (int j = 0; j < courseChildChapterList.size(); j++) {
                            CourseVideoInfoBean.CourseChapterListBean.ChildrenlistBean childrenlistBean = courseChildChapterList.get(j);
                            String courseId = childrenlistBean.getId();
                            String contentAddress = childrenlistBean.getContentAddress();
                            if (!StrUtils.isEmpty(mCurrentCourseId) && mCurrentCourseId.equals(courseId) && url.equals(contentAddress)) {
                                mGroupPosition = i;
                                mChildPosition = j;
                                break;
                            }
                        }
                    }
                }
            }
            // The completion listener and the course type and compulsory-watch record are handed
            // to the player before init calls setUp.
            videoPlayer.setOnVideoPlayCompleteListener(this);
            videoPlayer.setActionsFlag(mCourseVideoInfoBean.getType());
            videoPlayer.setCompulsoryWatchRecord(mCourseVideoInfoBean.getCompulsoryWatchRecord());

            // A course type of "0" hides the player's actions container. Any other type shows it.
            if ("0".equals(mCourseVideoInfoBean.getType())) {
                actions.setVisibility(View.GONE);
            } else {
                actions.setVisibility(View.VISIBLE);
            }
        }

        // The list and labels are set up first, then init prepares the player and starts playback,
        // and only then does polling begin to read the player's position.
        judgeViewVisibleOrGone();
        init();
        monitorPlayProgress();
    }

    /**
     * 监听播放进度
     */
    private void monitorPlayProgress() {
        mDisposable = RxUtils.interval(1, new OnIntervalListener() {
            @Override
            public void onInterval(Long number) {
                // The position is in milliseconds and is cut down to whole seconds. For example,
                // 12340 ms and 12980 ms both give 12, so the second tick is skipped and
                // onPlayProgress runs once for second 12.
                long currentPositionWhenPlaying = videoPlayer.getCurrentPositionWhenPlaying();
                LogUtils.d("当前播放时间", "当前播放位置---->" + currentPositionWhenPlaying);
                int currentPlayTime = (int) (currentPositionWhenPlaying / 1000);
                if (mLastPosition != currentPlayTime) {
                    mLastPosition = currentPlayTime;
                    //对播放进度做监听
                    onPlayProgress(currentPlayTime);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void judgeViewVisibleOrGone() {
        // With no chapter list, neither the list button, the adapter nor the follow, like, collect
        // and count labels are touched, so they keep their layout defaults.
        if (mCourseVideoInfoBean != null && mCourseVideoInfoBean.getCourseChapterList() != null) {
            String isMultiPart = mCourseVideoInfoBean.getIsMultiPart();
            LogUtils.d(TAG, "isMultiPart----->" + isMultiPart);
            //无多级目录
            if ("0".equals(isMultiPart)) {
                ib_show_video_list.setVisibility(View.GONE);

            } else {
                ib_show_video_list.setVisibility(View.VISIBLE);
                setAdapter(mCourseVideoInfoBean);

            }
            // The follow, like, collect, study-count, speed and avatar state are filled for both
            // single-level and multi-level courses.
            setInitState(mCourseVideoInfoBean);
        }
    }

    private void setAdapter(CourseVideoInfoBean courseVideoInfoBean) {
        // The null check builds the adapter and attaches the click listener only once. The
        // listener captures the bean passed in, which is mCourseVideoInfoBean.
        if (videoListAdapter == null) {
            rv_video_list.setLayoutManager(new LinearLayoutManager(this));
            expandableGroups = GroupModel.getExpandableGroups(courseVideoInfoBean);
            videoListAdapter = new VideoListAdapter(this, expandableGroups);
            rv_video_list.setAdapter(videoListAdapter);
            videoListAdapter.setOnChildClickListener(new BaseVideoAdapter.OnChildClickListener() {
                @Override
                public void onChildClick(BaseVideoAdapter adapter, BaseViewHolder holder, final int groupPosition, final int childPosition) {

                    // Serial flag 1 gates a lesson on the study progress of the lesson before it,
                    // compared with the exact string "100.00". Clicking group 2, child 0 checks
                    // the last child of group 1, and a progress written as "100" or "100.0" is
                    // refused with a toast. Group 0, child 0 is never gated.
                    if (courseVideoInfoBean.getSerialFlag() == 1) {
                        //该课程的联播标识为联播课程，需要判断该课程是否能够播放
                        /**
                         * 1. 第一个必须要放开
                         * 2. 之后的章节，分为两种情况
                         * 3.   同一章节中，之后的小节都必须要上一小节学习完成之后才可以放开
                         * 4.   当出现新的章节的时候，首小节需要判断上一章节中的最后一节课是否已经学完
                         */
                        if (childPosition > 0) {
                            // When childPosition is greater than 0, the previous child in the same
                            // group must be finished.
                            CourseVideoInfoBean.CourseChapterListBean courseChapterListBean = courseVideoInfoBean.getCourseChapterList().get(groupPosition);
                            String studyProgress = courseChapterListBean.getCourseChildChapterList().get(childPosition - 1).getStudyProgress();
                            if (!"100.00".equals(studyProgress)) {
                                ToastUtils.show(VideoPlayerActivity.this, "请先学完上一节课程");
                                return;
                            }
                        } else if (childPosition == 0) {
                            if (groupPosition > 0) {
                                List<CourseVideoInfoBean.CourseChapterListBean.ChildrenlistBean> childList = courseVideoInfoBean.getCourseChapterList().get(groupPosition - 1).getCourseChildChapterList();
                                String studyProgress = childList.get(childList.size() - 1).getStudyProgress();
                                if (!"100.00".equals(studyProgress)) {
                                    ToastUtils.show(VideoPlayerActivity.this, "请先学完上一节课程");
                                    return;
                                }
                            }
                        }
                    }
                    // notifyDataChanged reads mGroupPosition and mChildPosition. The old lesson's
                    // current mark is therefore cleared before the indices change; doing it after
                    // the assignment would clear the new lesson instead.
                    notifyDataChanged(0);
                    mGroupPosition = groupPosition;
                    mChildPosition = childPosition;

                    LogUtils.d(TAG, "mGroupPosition----->" + mGroupPosition);
                    LogUtils.d(TAG, "mChildPosition----->" + mChildPosition);

                    List<CourseVideoInfoBean.CourseChapterListBean> courseChapterList = courseVideoInfoBean.getCourseChapterList();
                    CourseVideoInfoBean.CourseChapterListBean courseChapterListBean = courseChapterList.get(groupPosition);
                    // A null chapter at the clicked group stops the switch here. The old lesson is
                    // left unmarked, but the indices already point to the new one.
                    if (courseChapterListBean == null) {
                        return;
                    }

                    CourseVideoInfoBean.CourseChapterListBean.ChildrenlistBean childrenlistBean = courseChapterListBean.getCourseChildChapterList().get(childPosition);
                    // The clicked lesson's address, title and id replace the current ones. setUp
                    // reads them below, and onVideoPlayComplete reads them later to find the
                    // lesson again.
                    url = childrenlistBean.getContentAddress();
                    chapterName = childrenlistBean.getChapterName();
                    mCurrentCourseId = childrenlistBean.getId();
                    // As in playNext: the picked lesson's uploads count from 0 and its validation
                    // points are asked for.
                    lastPlayPosition = 0;
                    getValidTimeList(mCurrentCourseId);

                    // Copies the clicked lesson's fields into the current chapter, which clickBack
                    // later serializes. Each child is compared with the same list entry at the new
                    // indices. The break leaves only the inner loop, so a child with the same id
                    // in a later group writes again.
                    for (CourseVideoInfoBean.CourseChapterListBean courseChapterBean : courseChapterList) {
                        List<CourseVideoInfoBean.CourseChapterListBean.ChildrenlistBean> courseChildChapterList = courseChapterBean.getCourseChildChapterList();
                        for (CourseVideoInfoBean.CourseChapterListBean.ChildrenlistBean courseChildChapterBean : courseChildChapterList) {
                            SonVideoBean videoInfo = expandableGroups.get(mGroupPosition).getChildren().get(mChildPosition);
                            if (courseChildChapterBean.getId().equals(videoInfo.getId())) {
                                //此时找到了需要播放的视频对应的item，将需要存到app的内容存入当前小节的course中
                                CourseVideoInfoBean.CurrentChapterBean currentChapter = courseVideoInfoBean
                                        .getCurrentChapter();
                                currentChapter.setChapterName(courseChildChapterBean.getChapterName());
                                currentChapter.setChapterNo(courseChildChapterBean.getChapterNo());
                                currentChapter.setContentAddress(courseChildChapterBean.getContentAddress());
                                currentChapter.setContentNo(courseChildChapterBean.getContentNo());
                                currentChapter.setContentTime(courseChildChapterBean.getContentTime());
                                currentChapter.setCreatedate(courseChildChapterBean.getCreatedate());
                                currentChapter.setDuration(courseChildChapterBean.getDuration());
                                currentChapter.setFreeView(courseChildChapterBean.getFreeView());
                                currentChapter.setId(courseChildChapterBean.getId());
                                currentChapter.setModifydate(courseChildChapterBean.getModifydate());
                                currentChapter.setGroupPosition(mGroupPosition);
                                currentChapter.setChildrenPosition(mChildPosition);

                                break;
                            }
                        }
                    }
                    // Marks the new lesson as current in the list. The list overlay is then hidden
                    // and the new address is set up and started.
                    notifyDataChanged(1);

                    videoListParent.setVisibility(View.GONE);
                    videoPlayer.setUp(url, true, chapterName);
                    videoPlayer.startPlayLogic();
                }
            });
        }

    }

    private void setInitState(CourseVideoInfoBean courseVideoInfoBean) {
        int isFollowed = courseVideoInfoBean.getIsFollowed();
        // isFollowed values 0, 1 and 2 each set their own label. Any other value leaves the text
        // already in the view.
        if (isFollowed == 0) {
            tv_follow.setText("+ 关注");

        } else if (isFollowed == 1) {
            tv_follow.setText("已关注");
        } else if (isFollowed == 2) {
            tv_follow.setText("已互粉");
        }

        if (courseVideoInfoBean.getLikeState()) {
            ib_likes.setChecked(true);
        } else {
            ib_likes.setChecked(false);
        }

        if (courseVideoInfoBean.getCollectState()) {
            ib_collection.setChecked(true);
        } else {
            ib_collection.setChecked(false);
        }

        String studyCount = courseVideoInfoBean.getStudyCount();
        LogUtils.d(TAG, "studyCount----->" + studyCount);
        // The count is appended as text, so "120" shows as "120人已加入".
        tv_study_count.setText(studyCount + "人已加入");
        float currentRate = courseVideoInfoBean.getCurrentRate();
        // The speed label is the float followed by "X", so 1.5 shows as "1.5X". clickBack later
        // drops the last character to parse the number back.
        tv_speed.setText(currentRate + "X");
        // The avatar comes from the creator message's head field and is loaded into the header
        // image through GlideUtils.
        GlideUtils.loadImg(this, courseVideoInfoBean.getCreatorMessage().getHead(), img_header);

    }

    private void init() {

        // With an empty url, only a toast is shown. No button listeners are attached and
        // orientationUtils stays null, which destroy allows for.
        if (!TextUtils.isEmpty(url)) {
            videoPlayer.setUp(url, true, chapterName);
            // The course bean's duration is the resume point in seconds. For example, 95 becomes a
            // start seek of 95000 ms.
            int position = (int) mCourseVideoInfoBean.getDuration();
            LogUtils.d(TAG, "当前位置----->" + position);
            //不管是否是第一次播放，都需要跳到当前位置
            videoPlayer.setSeekOnStart(position * 1000);
            videoPlayer.setPlayPosition(position);

            //显示标题
            videoPlayer.getTitleTextView().setVisibility(View.VISIBLE);

            backButton.setVisibility(View.VISIBLE);
            //设置旋转
            orientationUtils = new OrientationUtils(this, videoPlayer);

            //设置各按键功能
            setVideoPlayerListeners();
            // Touch gestures stay on in the player, while its own orientation handling is turned
            // off.
            videoPlayer.setIsTouchWiget(true);
            videoPlayer.setNeedOrientationUtils(false);

            //开始自动播放
            videoPlayer.startPlayLogic();
        } else {
            ToastUtils.show(this, "视频链接地址不能为空！");
        }

    }

    private void setVideoPlayerListeners() {
        // The fullscreen button does not enter fullscreen. It runs clickBack, which reports the
        // position and speed and closes the screen. Every handler here reports the click to
        // SensorsData only after its own action.
        fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickBack();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through onBackPressed, which clears the player callbacks and ends in
                // clickBack.
                onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        videoListParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the list overlay's backdrop hides it. The list itself is opened through
                // videoPlayer.showVideoList.
                if (videoListParent.getVisibility() == View.VISIBLE) {
                    videoListParent.setVisibility(View.GONE);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        ib_show_video_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                videoPlayer.showVideoList();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        speedImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When implementType is "2" and verification is needed, the speed picker is
                // refused with a toast. Otherwise the popup opens.
                if ("2".equals(mCourseVideoInfoBean.getImplementType()) && isNeedVerify) {
                    ToastUtils.show(VideoPlayerActivity.this, "当前课程为必修课，暂不支持语速选择");
                } else {
                    showSpeedsWindow();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        ib_collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collection();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        ib_likes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                likes();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        ib_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        ll_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                follow();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        ll_join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                join();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    private void showSpeedsWindow() {
        // The chosen speed string, for example "1.25", is shown as "1.25X" and parsed to a float
        // for setSpeed. The label must stay a number followed by one character, because clickBack
        // cuts the last character off.
        PopupWindowUtils.showPhotoWindow(this, ll_speed, new OnWindowItemClickListener() {
            @Override
            public void onWindowItemClick(String speed) {
                tv_speed.setText(speed + "X");
                videoPlayer.setSpeed(Float.parseFloat(speed));
            }
        });
    }

    private void requestAlertWindowPermission() {
        // Opens the overlay-permission settings for this package. The request code 2025 is checked
        // in onActivityResult.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, 2025);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code matches the one passed in requestAlertWindowPermission. If a floating
        // window already exists, nothing more is done. The settings screen answers RESULT_CANCELED
        // whatever the user chose, so the grant itself is checked.
        if (requestCode == 2025) {
            if (resultCode == RESULT_OK || resultCode == RESULT_CANCELED) {
                if (PermissionUtils.hasPermission(this)) {
                    FloatWindow instance = FloatWindow.get();
                    if (instance != null) {
                        return;
                    }
                } else {
                    // Without the overlay permission, only a toast is shown. The floating window
                    // is then built only on a later Home press.
                    ToastUtils.show(this, "您尚未获取悬浮窗权限");
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onValidTimeResult(ClassBean classBean) {
        TempClassInfoBean tempClassInfoBean = JSON.parseObject(classBean.getJson(), TempClassInfoBean.class);
        isNeedVerify = tempClassInfoBean.isNeedVerify();
        mValidationTimeList = tempClassInfoBean.getValidationTimeList();
    }

    /**
     * Read by the Home-key receiver together with the overlay permission before it builds a
     * floating window.
     */
    private boolean isFirst = true;

    @Override
    protected void onRestart() {
        super.onRestart();
        // After a Home press, with the overlay permission held, the floating window shown while
        // away is dismissed and destroyed. floatPlayerView is cleared so the next Home press
        // builds a fresh view.
        if (isClickHomeKey && PermissionUtils.hasPermission(this)) {
            if (!isFirst) {
                isFirst = true;
            }

            if (floatPlayerView != null) {
                FloatWindow instance = FloatWindow.get();
                if (instance != null) {
                    instance.dismiss();
                    FloatWindow.destroy();
                    floatPlayerView = null;
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // isClickHomeKey is cleared here, after onRestart has used it. With the permission, the
        // player is set up again from the current url and restarted. Without it, playback resumes
        // and a dialog offers to open the permission settings.
        if (isClickHomeKey) {//点击了Home键
            isClickHomeKey = false;
            if (PermissionUtils.hasPermission(this)) {
                videoPlayer.setUp(url, true, chapterName);
                videoPlayer.startPlayLogic();
            } else {
                videoPlayer.onVideoResume();
                showFloatingDialog();
            }
        } else {
            videoPlayer.onVideoResume();
        }


    }

    private void showFloatingDialog() {
        DialogUtils.showDialog(this, "当前应用尚未获取悬浮窗权限，以使用悬浮窗口播放视频，但会降低其他应用的预览效果。请问您是否开启悬浮窗权限？", new OnDialogListener() {
            @Override
            public void onDialogConfirm() {
                // Confirming closes the dialog and opens the overlay settings through
                // requestAlertWindowPermission.
                DialogUtils.dismiss();
                requestAlertWindowPermission();
            }

            @Override
            public void onDialogCancel() {
                DialogUtils.dismiss();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the player whenever the screen leaves the foreground, including the Home press
        // that may open a floating window.
        videoPlayer.onVideoPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // unregisterBroadcastReceiver nulls the field, so this check keeps a second unregister
        // from failing with IllegalArgumentException.
        if (screenReceiver != null) {
            unregisterBroadcastReceiver();
        }

        // Disposing the subscription stops the poll from reading the player after the screen is
        // gone.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    @Override
    public void onBackPressed() {
        // Player callbacks are cleared before the screen finishes, so no completion or other
        // callback reaches this activity afterwards. clickBack then posts the position and calls
        // finish again.
        videoPlayer.setVideoAllCallBack(null);
        super.onBackPressed();
        clickBack();
    }

    @Override
    public void destroy() {
        super.destroy();
        // Releases every GSYVideoPlayer instance, then detaches the orientation listener.
        // orientationUtils is null when init saw an empty url.
        GSYVideoManager.releaseAllVideos();
        if (orientationUtils != null)
            orientationUtils.releaseListener();
        // A floating window this screen opened goes with it.
        if (floatPlayerView != null) {
            FloatWindow.destroy();
        }
        ActivityManager.getInstance().removeActivity(this);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 收藏
     */
    private void collection() {
        // All outgoing events share the EventBusInfoBean type. EventBus keeps one sticky event per
        // type, so each post replaces the previous sticky one, and a subscriber registered later
        // sees only the latest.
        EventBusInfoBean infoBean = new EventBusInfoBean();
        infoBean.setCode(1001);
        infoBean.setFlag(0);
        EventBus.getDefault().postSticky(infoBean);
    }

    /**
     * 分享
     */
    private void share() {
        // After posting code 1002, the player screen closes.
        EventBusInfoBean infoBean = new EventBusInfoBean();
        infoBean.setCode(1002);
        EventBus.getDefault().postSticky(infoBean);
        finish();
    }

    /**
     * 点赞
     */
    private void likes() {
        EventBusInfoBean infoBean = new EventBusInfoBean();
        infoBean.setCode(1003);
        infoBean.setFlag(1);
        EventBus.getDefault().postSticky(infoBean);
    }

    /**
     * 加入
     */
    private void join() {
        EventBusInfoBean infoBean = new EventBusInfoBean();
        infoBean.setCode(1004);
        EventBus.getDefault().postSticky(infoBean);
    }

    /**
     * 关注
     */
    private void follow() {
        // The follow label is toggled locally before the event is posted: "+ 关注" becomes "已关注",
        // and any other non-empty label, "已互粉" included, becomes "+ 关注". An empty label is left
        // alone, but the event is still posted.
        String tv_follow_text = tv_follow.getText().toString();
        if (!TextUtils.isEmpty(tv_follow_text)) {
            if ("+ 关注".equals(tv_follow_text)) {
                tv_follow.setText("已关注");
            } else {
                tv_follow.setText("+ 关注");
            }

        }
        EventBusInfoBean infoBean = new EventBusInfoBean();
        infoBean.setCode(1005);
        EventBus.getDefault().postSticky(infoBean);
    }

    /**
     * 返回按键被点击
     */
    protected void clickBack() {
        EventBusInfoBean eventInfoBean = new EventBusInfoBean();
        eventInfoBean.setCode(1006);
        CourseVideoInfoBean.CurrentChapterBean currentChapter = mCourseVideoInfoBean.getCurrentChapter();

        // Stores the current second and the speed in the current chapter. For 125400 ms the second
        // is 125. For the label "1.5X", substring(0, 3) gives "1.5", parsed to 1.5f. The chapter
        // is then posted as JSON and the screen finishes.
        int currentPositionWhenPlaying = (int) (videoPlayer.getCurrentPositionWhenPlaying() / 1000);
        LogUtils.d(TAG, "当前的位置----->" + currentPositionWhenPlaying);
        currentChapter.setDuration(currentPositionWhenPlaying);
        String currentRate = tv_speed.getText().toString();
        int index = currentRate.length() - 1;
        currentChapter.setCurrentRate(Float.parseFloat(currentRate.substring(0, index)));

        String json = JSON.toJSONString(currentChapter);
        eventInfoBean.setJson(json);
        LogUtils.d(TAG, "json----->" + json);
        EventBus.getDefault().postSticky(eventInfoBean);
        finish();
    }

    @Override
    public void onVideoPlayComplete() {
        LogUtils.d(TAG, "视频播放结束");
        //播放完成了，看看是否还有下一集，有的话告诉播放器
        if (mCourseVideoInfoBean == null || mCourseVideoInfoBean.getCourseChapterList() == null || mCourseVideoInfoBean
                .getCourseChapterList().isEmpty()) {
            return;
        }

        CourseVideoInfoBean.CourseChapterListBean groupBean = mCourseVideoInfoBean.getCourseChapterList().get
                (mGroupPosition);
        List<CourseVideoInfoBean.CourseChapterListBean.ChildrenlistBean> children = groupBean
                .getCourseChildChapterList();
        // The finished lesson is reported first with flag 1. A group without children reports its
        // own contentTime, otherwise the child at the current indices does. An empty contentTime
        // sends 0, and a non-numeric one makes Integer.parseInt throw NumberFormatException.
        if (children == null || children.isEmpty()) {
            //无小节的情况
            if (StrUtils.isEmpty(groupBean.getContentTime())) {
                postDuration(1, 0);
            } else {
                postDuration(1, Integer.parseInt(groupBean.getContentTime()));
            }
        } else {
            CourseVideoInfoBean.CourseChapterListBean.ChildrenlistBean childrenlistBean = mCourseVideoInfoBean
                    .getCourseChapterList().get(mGroupPosition).getCourseChildChapterList().get(mChildPosition);
            if (StrUtils.isEmpty(childrenlistBean.getContentTime())) {
                postDuration(1, 0);
            } else {
                postDuration(1, Integer.parseInt(childrenlistBean.getContentTime()));
            }
        }

        //播放时长置为0
        lastPlayPosition = 0;

        //1.无多级目录
        String isMultiPart = mCourseVideoInfoBean.getIsMultiPart();
        // A single-level course ends after its one lesson. showClassCertificate posts code 2028
        // and closes the screen.
        if ("0".equals(isMultiPart)) {
            showClassCertificate();
        } else {
            List<CourseVideoInfoBean.CourseChapterListBean> courseChapterList = mCourseVideoInfoBean.getCourseChapterList
                    ();

            // The indices are found again from the current id and url, the same way initData does,
            // so they follow whichever lesson was actually playing.
            for (int i = 0; i < courseChapterList.size(); i++) {
                List<CourseVideoInfoBean.CourseChapterListBean.ChildrenlistBean> courseChildChapterList =
                        courseChapterList
                        .get(i).getCourseChildChapterList();


                for (int j = 0; j < courseChildChapterList.size(); j++) {
                    CourseVideoInfoBean.CourseChapterListBean.ChildrenlistBean childrenlistBean = courseChildChapterList.get(j);
                    String courseId = childrenlistBean.getId();
                    String contentAddress = childrenlistBean.getContentAddress();
                    if (!StrUtils.isEmpty(mCurrentCourseId) && mCurrentCourseId.equals(courseId) && url.equals
                            (contentAddress)) {
                        mGroupPosition = i;
                        mChildPosition = j;
                        LogUtils.d(TAG, "mGroupPosition----->" + mGroupPosition);
                        LogUtils.d(TAG, "mChildPosition----->" + mChildPosition);
                        break;
                    }
                }
            }

            // A group with 3 children at child 1 moves on to child 2. At child 2 the next group
            // starts at child 0. At the last child of the last group, showClassCertificate ends
            // the course.
            int currentChapterListSize = courseChapterList.get(mGroupPosition).getCourseChildChapterList().size();
            //1.同一章节之中还有下一集
            if (mChildPosition < currentChapterListSize - 1) {
                //1.需要将上一视频选中状态置为false
                notifyDataChanged(0);

                mChildPosition++;
                playNext();
            } else {
                //2.不是同一章节
                //1.判断还有没有下一章节
                int chapterSize = courseChapterList.size();
                if (mGroupPosition < chapterSize - 1) {
                    notifyDataChanged(0);

                    mGroupPosition++;
                    mChildPosition = 0;
                    playNext();

                } else {
                    //2.已经没有下一章节(下一节)
                    showClassCertificate();
                }
            }
        }
    }

    /**
     * Expects mGroupPosition and mChildPosition to point to an existing child, and
     * expandableGroups to exist. It updates the current lesson fields, asks for its validation
     * seconds, copies it into the current chapter, marks it in the list, and starts playback.
     */
    private void playNext() {
        if (mCourseVideoInfoBean == null) {
            LogUtils.d(TAG, "课程信息列表对象为空");
            return;
        }
        List<CourseVideoInfoBean.CourseChapterListBean> courseChapterList = mCourseVideoInfoBean.getCourseChapterList();
        if (courseChapterList == null || courseChapterList.isEmpty()) {
            LogUtils.d(TAG, "课程列表为空");
            return;
        }

        CourseVideoInfoBean.CourseChapterListBean.ChildrenlistBean childrenlistBean = courseChapterList
                .get(mGroupPosition).getCourseChildChapterList().get(mChildPosition);
        chapterName = childrenlistBean.getChapterName();
        mCurrentCourseId = childrenlistBean.getId();
        url = childrenlistBean.getContentAddress();
        getValidTimeList(mCurrentCourseId);

        for (CourseVideoInfoBean.CourseChapterListBean courseChapterBean : courseChapterList) {
            List<CourseVideoInfoBean.CourseChapterListBean.ChildrenlistBean> courseChildChapterList = courseChapterBean
                    .getCourseChildChapterList();
            for (CourseVideoInfoBean.CourseChapterListBean.ChildrenlistBean courseChildChapterBean : courseChildChapterList) {
                // The entry at the new indices is fetched anew on each pass, so every child of
                // every group is compared against that one list entry.
                SonVideoBean videoInfo = expandableGroups.get(mGroupPosition).getChildren().get(mChildPosition);
                if (courseChildChapterBean.getId().equals(videoInfo.getId())) {
                    //此时找到了需要播放的视频对应的item，将需要存到app的内容存入当前小节的course中
                    CourseVideoInfoBean.CurrentChapterBean currentChapter = mCourseVideoInfoBean
                            .getCurrentChapter();
                    currentChapter.setChapterName(courseChildChapterBean.getChapterName());
                    currentChapter.setChapterNo(courseChildChapterBean.getChapterNo());
                    currentChapter.setContentAddress(courseChildChapterBean.getContentAddress());
                    currentChapter.setContentNo(courseChildChapterBean.getContentNo());
                    currentChapter.setContentTime(courseChildChapterBean.getContentTime());
                    currentChapter.setCreatedate(courseChildChapterBean.getCreatedate());
                    currentChapter.setDuration(courseChildChapterBean.getDuration());
                    currentChapter.setFreeView(courseChildChapterBean.getFreeView());
                    currentChapter.setId(courseChildChapterBean.getId());
                    currentChapter.setModifydate(courseChildChapterBean.getModifydate());
                    currentChapter.setGroupPosition(mGroupPosition);
                    currentChapter.setChildrenPosition(mChildPosition);
                    break;
                }
            }
        }

        notifyDataChanged(1);
        videoPlayer.setUp(url, true, chapterName);
        videoPlayer.startPlayLogic();
    }

    private void showClassCertificate() {
        // Posts code 2028 and then finishes. Both single-level completion and the end of the last
        // group come here.
        EventBusInfoBean eventBusInfoBean = new EventBusInfoBean();
        eventBusInfoBean.setCode(2028);
        EventBus.getDefault().postSticky(eventBusInfoBean);
        finish();
    }

    /**
     * 获取验证时间点
     *
     * @param courseId 当前小节的id
     */
    private void getValidTimeList(String courseId) {
        // Passes the lesson id to the EventBusInfoBean subscriber in the type field. The
        // validation list itself changes here only when a ClassBean event reaches
        // onValidTimeResult.
        EventBusInfoBean eventBusInfoBean = new EventBusInfoBean();
        eventBusInfoBean.setCode(2027);
        eventBusInfoBean.setType(courseId);
        EventBus.getDefault().postSticky(eventBusInfoBean);
    }

    private void notifyDataChanged(int position) {
        // Position 0 clears the current mark and any other value sets it. Every child in the
        // current group with the same id as the child at mChildPosition is changed, but only that
        // one child position is redrawn. This needs expandableGroups and videoListAdapter, so it
        // applies to multi-level courses.
        ArrayList<SonVideoBean> children = expandableGroups.get(mGroupPosition).getChildren();
        SonVideoBean videoBean = expandableGroups.get(mGroupPosition).getChildren().get(mChildPosition);
        for (SonVideoBean sonVideoBean : children) {
            if (sonVideoBean.getId().equals(videoBean.getId())) {
                if (position == 0) {
                    sonVideoBean.setCurrentCourse(false);
                } else {
                    sonVideoBean.setCurrentCourse(true);
                }
            }
        }
        videoListAdapter.notifyChildChanged(mGroupPosition, mChildPosition);
    }


    /**
     * 注册广播,监听Home键按下
     */
    private void registerBroadcastReceiver() {
        // The system sends ACTION_CLOSE_SYSTEM_DIALOGS when system dialogs are asked to close, for
        // example when the Home or recent-apps key is pressed. That is what this receiver reacts
        // to.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(screenReceiver, intentFilter);
    }

    /**
     * 注销广播
     */
    public void unregisterBroadcastReceiver() {
        unregisterReceiver(screenReceiver);
        // Nulling the field is what onDestroy checks before it unregisters.
        screenReceiver = null;
    }


    // home键广播接收者的实现
    private class ScreenBroadcastReceiver extends BroadcastReceiver {

        /**
         * Holds the most recently received action. It is only read inside onReceive.
         */
        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            switch (action) {
                // 按下home键跳转桌面
                case Intent.ACTION_CLOSE_SYSTEM_DIALOGS: {
                    LogUtils.d(TAG, "23456789876567");
                    // The flag is set whether or not the permission is held, so onRestart and
                    // onResume know the screen was left with the Home key.
                    isClickHomeKey = true;
                    boolean hasPermission = PermissionUtils.hasPermission(context);
                    LogUtils.d(TAG, "hasPermission----->" + hasPermission);
                    if (hasPermission && isFirst) {
                        LogUtils.d(TAG, "有权限并且是第一次调用");
                        isFirst = true;
                        LogUtils.d(TAG, "videoPlayer----->" + videoPlayer);
                        LogUtils.d(TAG, "当前播放状态-----》" + videoPlayer.getCurrentState());
                        // FloatWindow.get() returns the existing window, so a second Home press
                        // while one is showing builds nothing new.
                        FloatWindow instance = FloatWindow.get();
                        if (instance != null) {
                            return;
                        }

                        // A floatPlayerView that is still held is reused. A new one gets the
                        // current url, title and total duration.
                        if (floatPlayerView == null) {
                            long duration = videoPlayer.getDuration();
                            floatPlayerView = new FloatPlayerView(getApplicationContext(), url, chapterName, duration);
                        }
                        // Builds the global floating window around floatPlayerView and shows it.
                        // From then on FloatWindow.get() is non-null, which the early return above
                        // and onRestart rely on.
                        FloatWindow
                                .with(getApplicationContext())
                                .setView(floatPlayerView)
                                //设置控件宽高
                                .setWidth(0, 0.3f)
                                .setHeight(1, 0.4f)
                                //设置控件显示的位置
                                .setX(0, 0.8f)
                                .setY(1, 0.3f)
                                .setMoveType(2)
                                .setFilter(false)
                                //设置移动动画的时间和移动插值器
                                .setMoveStyle(500, new BounceInterpolator())
                                .build();
                        FloatWindow.get().show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override
    public void onPlayProgress(int currentPosition) {
        // Runs once per whole second of change. Paid, unpurchased courses not made by the user
        // pause behind the buy dialog; other courses check validation seconds. The upload at the
        // end happens on every call.
        if (mCourseVideoInfoBean != null) {
            LogUtils.d(TAG, "1111111----->" + mCourseVideoInfoBean.getCoursePay());
            LogUtils.d(TAG, "2222222----->" + mCourseVideoInfoBean.getCoursePurchaseState());
            LogUtils.d(TAG, "3333333----->" + mCourseVideoInfoBean.getFreeView());
            LogUtils.d(TAG, "4444444----->" + mCourseVideoInfoBean.getIsSelf());
            LogUtils.d(TAG, "5555555----->" + currentPosition);

            //需要判断是否需要弹出对话框限制播放：付费课程【coursePay】、未购买【coursePurchaseState】、不是自己创建的课程【isSelf】
            if ("1".equals(mCourseVideoInfoBean.getCoursePay())
                    && "0".equals(mCourseVideoInfoBean.getCoursePurchaseState())
                    && "0".equals(mCourseVideoInfoBean.getIsSelf())) {
                //判断是否是试听
                if ("1".equals(mCourseVideoInfoBean.getFreeView())) {//是试听的课程
                    //判断试听时长是不是0
                    int freeViewTime = mCourseVideoInfoBean.getFreeViewTime();
                    // For example, with freeView "1" and freeViewTime 30, every second from 30 on
                    // pauses the player and shows the buy dialog. With freeViewTime 0 this happens
                    // at the first reported second. A paid course without free view is stopped the
                    // same way.
                    if (freeViewTime == 0) {//不能试听
                        if (videoPlayer != null) {
                            videoPlayer.onVideoPause();
                            showBuyDialog();
                        }
                    } else {
                        //超过试听时长之后停止播放
                        if (currentPosition >= freeViewTime) {
                            //在做时间判断的时候，不要采用 == 来判断，因为这样可能会导致到了这一秒钟，但并没有展示视图
                            if (videoPlayer != null) {
                                videoPlayer.onVideoPause();
                                showBuyDialog();
                            }
                        }
                    }
                } else {//不是试听课程
                    if (videoPlayer != null) {
                        videoPlayer.onVideoPause();
                        showBuyDialog();
                    }
                }
            } else {
                // Validation applies only outside the purchase gate and only when implementType is
                // "2", verification is needed, and the list is not empty.
                if ("2".equals(mCourseVideoInfoBean.getImplementType())) {
                    //检测是否需要验证，并问是否有验证时间点，如果有的话需要看播放进度
                    if (mValidationTimeList != null && !mValidationTimeList.isEmpty() && isNeedVerify) {
                        for (Integer validPosition : mValidationTimeList) {
                            // The Integer is unboxed, so values are compared rather than
                            // references. With the list [60, 300], second 60 pauses the player
                            // once, and isClick stays set until the dialog is confirmed.
                            if (validPosition == currentPosition) {
                                //为了避免短时间之内连续播放到验证时间点
                                if (!isClick) {
                                    isClick = true;
                                    //显示确认观看的对话框
                                    videoPlayer.onVideoPause();
                                    showConfirmDialog();
                                }
                            }
                        }
                    }
                }

            }
            // The upload runs even after a pause above, and postDuration decides whether anything
            // is sent.
            postDuration(0, currentPosition);
        }

    }

    /**
     * Confirming closes the dialog, clears isClick so later validation seconds can open a dialog
     * again, and resumes with onVideoResume(false).
     */
    private void showConfirmDialog() {
        DialogUtils.showSingleSpecialDialog(this, "确认观看", "本门课程为必修课，请点击下面按钮确认正在观看"
                , new OnSingleClickListener() {
                    @Override
                    public void onSingleClick() {
                        DialogUtils.specialDismiss();
                        isClick = false;
                        if (videoPlayer != null) {
                            videoPlayer.onVideoResume(false);
                        }
                    }
                });
    }

    /**
     * 提交当前视频的播放时长
     *
     * @param flag     0 播放过程中上传，1 播放完毕
     * @param duration 播放时长（秒）
     */
    private void postDuration(int flag, int duration) {
        //播放过程中间隔不少于10秒才上传
        if (flag == 0) {//播放过程中之间的上传
            // For example, with lastPlayPosition at 0, seconds 1 to 9 are skipped, second 10
            // uploads and stores 10, and the next upload is at 20. After a seek backwards the
            // difference is negative, so nothing is sent until 10 seconds past the stored value.
            if (duration - lastPlayPosition >= 10) {
                lastPlayPosition = duration;
                doPostDuration(flag, duration);
            }
        } else if (flag == 1) {
            // Completion resets the stored second and always uploads. Flag values other than 0 and
            // 1 do nothing.
            lastPlayPosition = 0;
            doPostDuration(flag, duration);
        }
    }

    private void doPostDuration(int flag, int duration) {
        // With no chapter list, nothing is posted at all, not even on completion.
        List<CourseVideoInfoBean.CourseChapterListBean> courseChapterList = mCourseVideoInfoBean.getCourseChapterList();
        if (courseChapterList == null || courseChapterList.isEmpty()) {
            return;
        }
        CourseVideoInfoBean.CourseChapterListBean chapterListBean = courseChapterList.get(mGroupPosition);
        List<CourseVideoInfoBean.CourseChapterListBean.ChildrenlistBean> childList = chapterListBean.getCourseChildChapterList();

        EventBusInfoBean eventBusInfoBean = new EventBusInfoBean();
        eventBusInfoBean.setCode(1008);
        //有小节时上传当前小节，否则上传当前章节
        if (childList != null && !childList.isEmpty()) {
            // When the group has children, the child at mChildPosition is serialized. Otherwise
            // the whole group is.
            eventBusInfoBean.setJson(JSON.toJSONString(childList.get(mChildPosition)));
        } else {
            eventBusInfoBean.setJson(JSON.toJSONString(chapterListBean));
        }
        //播放完毕
        if (flag == 1) {
            eventBusInfoBean.setType("done");
        } else {
            eventBusInfoBean.setType("");
        }
        // The type is "done" only for a finished lesson. The seconds travel as a string in the
        // faceCode field, so 30 is sent as "30".
        eventBusInfoBean.setFaceCode("" + duration);
        EventBus.getDefault().postSticky(eventBusInfoBean);

    }

    private void showBuyDialog() {
        // Confirming closes the screen and posts code 1018. Cancelling opens a second dialog that
        // asks again, so the player stays paused either way.
        DialogUtils.showImageDialog(this, new OnDialogListener() {
            @Override
            public void onDialogConfirm() {
                DialogUtils.imageDismiss();
                finish();
                EventBusInfoBean eventBusInfoBean = new EventBusInfoBean();
                eventBusInfoBean.setCode(1018);
                EventBus.getDefault().postSticky(eventBusInfoBean);
            }

            @Override
            public void onDialogCancel() {
                DialogUtils.imageDismiss();
                showCancelDialog();


            }
        });
    }

    private void showCancelDialog() {
        // Confirming behaves like the buy dialog's confirm. Cancelling only closes the screen,
        // without posting an event.
        DialogUtils.showDialog(this, "您未购买当前视频观看权限，请问您是否购买当前视频观看权限？点击【确认】前往购买；点击【取消】退出当前页面", new OnDialogListener() {
            @Override
            public void onDialogConfirm() {
                DialogUtils.dismiss();
                finish();
                EventBusInfoBean eventBusInfoBean = new EventBusInfoBean();
                eventBusInfoBean.setCode(1018);
                EventBus.getDefault().postSticky(eventBusInfoBean);
            }

            @Override
            public void onDialogCancel() {
                DialogUtils.dismiss();
                finish();
            }
        });
    }
}
