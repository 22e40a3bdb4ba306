/*
 * Previews a remote file whose address, display name and analytics JSON arrive as intent extras,
 * choosing the viewer by the extension read from the address. PDFs are downloaded and drawn in a
 * PDFView, and a rendering error drops them to the TBS reader. XMind files only show a title panel
 * and are downloaded in the background. Other types are downloaded and opened in a TbsReaderView;
 * if its plugin cannot handle the type, a dialog offers an outside app. Every successful download
 * records the local path in mPath, which the WeChat and WeWork file shares need. Any EvenBean
 * posted on EventBus closes the screen.
 */
package com.example.vtion.lanzhanggui.actities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.example.vtion.lanzhanggui.R;
import com.example.vtion.lanzhanggui.application.BaseApplication;
import com.example.vtion.lanzhanggui.beans.parameters.InfoPreviewOperateBean;
import com.example.vtion.lanzhanggui.constants.Constants;
import com.example.vtion.lanzhanggui.interfaces.OnDownloadFileListener;
import com.example.vtion.lanzhanggui.interfaces.OnShareListener;
import com.example.vtion.lanzhanggui.interfaces.OnSingleClickListener;
import com.example.vtion.lanzhanggui.interfaces.OnWebViewLoadProgressListener;
import com.example.vtion.lanzhanggui.utils.ActivityManager;
import com.example.vtion.lanzhanggui.utils.AppInfoUtils;
import com.example.vtion.lanzhanggui.utils.FileUtils;
import com.example.vtion.lanzhanggui.utils.LogUtils;
import com.example.vtion.lanzhanggui.utils.MimeTypeMatchUtils;
import com.example.vtion.lanzhanggui.utils.PackageUtils;
import com.example.vtion.lanzhanggui.utils.ProgressDialogUtils;
import com.example.vtion.lanzhanggui.utils.SPUtils;
import com.example.vtion.lanzhanggui.utils.SensorsDataUtils;
import com.example.vtion.lanzhanggui.utils.SharePopupWindowUtils;
import com.example.vtion.lanzhanggui.utils.StrUtils;
import com.example.vtion.lanzhanggui.utils.ToastUtils;
import com.example.vtion.lanzhanggui.utils.WeChatUtils;
import com.example.vtion.lanzhanggui.utils.WeWorkUtils;
import com.example.vtion.lanzhanggui.utils.dialog.DialogUtils;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.liteav.beans.EvenBean;
import com.tencent.smtt.sdk.TbsReaderView;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @describe: 文件预览界面
 */
public class PreviewFileActivity extends BaseActivity implements OnWebViewLoadProgressListener {

    private static final String TAG = PreviewFileActivity.class.getSimpleName();
    private static final int CHOOSE_REQUEST_CODE = 1000;

    private FrameLayout frameLayout;
    private TextView tv_title, tv_title_xmind, tv_tips;
    private ImageButton ib_back;
    private LinearLayout ll_download, ll_share, rl_operation, ll_xmind;
    /**
     * mUrl is the remote address and extension is taken from it. mPath stays null until a download
     * succeeds, then holds the downloaded file's absolute path with extension appended, with no
     * separator added.
     */
    private String mUrl,mPath,extension;
    private String mName;
    /**
     * Read from the "flag" extra: 0 hides the download and share buttons, 1 shows them, and any
     * other value, including the -1 default, leaves the layout's own visibility.
     */
    private int flag;
    private boolean isFirstDownload = true;

    /**
     * Parsed from the "json" extra and may be null; every use checks for null before reading it.
     */
    private InfoPreviewOperateBean mInfoPreviewOperateBean;
    /**
     * Created only in openFile and stopped in destroy, so it is null for PDF and XMind previews
     * that never reach TBS.
     */
    private TbsReaderView readerView;
    private PDFView pdf_view;

    @Override
    protected void initConfig() {
        super.initConfig();

        // A missing preference defaults to true and allows capture. The cast assumes the stored
        // value is a Boolean.
        boolean isCanScreen = (boolean) SPUtils.get(BaseApplication.getContext(), "isCanScreen", true);
        if (isCanScreen) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE); //允许录屏或截屏
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);  //不允许录屏或截屏
        }
    }

    /**
     * The event's payload is ignored; any EvenBean closes this screen on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceive(EvenBean event) {
        finish();
    }

    @Override
    protected void initView() {
        ActivityManager.getInstance().addActivity(this);
        // Registration is what lets onEventReceive receive events.
        EventBus.getDefault().register(this);

        // Global flag that is true while this screen exists; destroy resets it to false.
        Constants.IS_SHOW_PREVIEW_FILE_ACTIVITY = true;

        frameLayout = findViewById(R.id.fl);
        tv_title = findViewById(R.id.tv_title);
        ib_back = findViewById(R.id.ib_back);
        ll_download = findViewById(R.id.ll_download);
        ll_share = findViewById(R.id.ll_share);
        pdf_view = findViewById(R.id.pdf_view);
        rl_operation = findViewById(R.id.rl_operation);

        ll_xmind = findViewById(R.id.ll_xmind);
        tv_title_xmind = findViewById(R.id.tv_title_xmind);
        tv_tips = findViewById(R.id.tv_tips);

        Intent intent = getIntent();
        if (intent != null) {
            flag = intent.getIntExtra("flag", -1);
            if (flag == 0) {
                ll_download.setVisibility(View.GONE);
                ll_share.setVisibility(View.GONE);
            } else if (flag == 1) {
                ll_download.setVisibility(View.VISIBLE);
                ll_share.setVisibility(View.VISIBLE);
            }
        }

        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        ll_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While Constants.IS_START is set, the download is refused with a toast.
                if (Constants.IS_START) {
                    ToastUtils.show(PreviewFileActivity.this, "同屏讲解中，暂不能分享");
                } else {
                    if (StrUtils.isEmpty(mUrl)) {
                        ToastUtils.show(PreviewFileActivity.this, "下载链接不能为空");
                    } else {
                        if (StrUtils.isEmpty(mName)) {
                            mName = "文件预览_" + System.currentTimeMillis();
                        }

                        // The download is handed to a browser with the remote address rather than
                        // saved in the app. The name fallback above does not affect this call.
                        PackageUtils.launchBrowser(PreviewFileActivity.this, mUrl);

                        // Analytics are recorded only after the browser launch, not when the
                        // request is refused.
                        uploadSensors("下载");
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constants.IS_START) {
                    ToastUtils.show(PreviewFileActivity.this, "同屏讲解中，暂不能分享");
                } else {
                    // With no analytics bean, null is passed as the list of share methods.
                    List shareMethods = mInfoPreviewOperateBean == null ? null : mInfoPreviewOperateBean.getShareMethods();

                    // Recorded when the popup opens, whether or not the user then picks a target.
                    uploadSensors("分享");

                    SharePopupWindowUtils.showShareWindow(PreviewFileActivity.this, shareMethods, frameLayout, false, new OnShareListener() {
                        @Override
                        public void onShareListener(int shareType) {
                            // Share type 0 sends the local file to WeChat, 1 sends the remote link
                            // to WeChat, and 2 sends the local file to WeWork; other values do
                            // nothing. Types 0 and 2 need mPath, which a successful download sets.
                            // Type 1 works before any download.
                            if (shareType == 0) {
                                if (!PackageUtils.isAlreadyInstall(PreviewFileActivity.this, "com.tencent.mm")) {
                                    ToastUtils.show(PreviewFileActivity.this, "该设备未尚未安装微信");
                                }  else {
                                    if (StrUtils.isEmpty(mPath)) {
                                        ToastUtils.show(PreviewFileActivity.this, "文件分享路径不能为空，请下载完后再分享");
                                    } else {
                                        // Display name joined directly to the URL extension gives
                                        // the file name shown to the receiving app.
                                        String fileName = mName + extension;

                                        WeChatUtils.shareFile(PreviewFileActivity.this, fileName, mName, mPath, true);
                                    }
                                }
                            } else if (shareType == 1) {
                                if (!PackageUtils.isAlreadyInstall(PreviewFileActivity.this, "com.tencent.mm")) {
                                    ToastUtils.show(PreviewFileActivity.this, "该设备未尚未安装微信");
                                } else {
                                    WeChatUtils.share(PreviewFileActivity.this, mUrl, mName, mName, null, false);
                                }
                            } else if (shareType == 2) {
                                if (!PackageUtils.isAlreadyInstall(PreviewFileActivity.this, "com.tencent.wework")) {
                                    ToastUtils.show(PreviewFileActivity.this, "该设备未尚未安装企业微信");
                                } else {
                                    if (StrUtils.isEmpty(mPath)) {
                                        ToastUtils.show(PreviewFileActivity.this, "文件分享路径不能为空，请下载完后再分享");
                                    } else {
                                        String fileName = mName + extension;

                                        WeWorkUtils.shareMediaFile(PreviewFileActivity.this, fileName, mPath);
                                    }
                                }
                            }
                        }
                    });
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * 上传神策数据
     *
     * @param method 下载或者分享
     */
    private void uploadSensors(String method) {
        // An event is sent only when the bean exists and page, insurance name, information name
        // and method are all non-empty. insuranceType may be empty. method is "下载" or "分享" from
        // the button handlers.
        if (mInfoPreviewOperateBean != null) {
            String pageNameBelong = mInfoPreviewOperateBean.getPageNameBelong();
            String insuranceName = mInfoPreviewOperateBean.getInsuranceName();
            String informationName = mInfoPreviewOperateBean.getInformationName();
            String insuranceType = mInfoPreviewOperateBean.getInsuranceType();
            String sensorsMethod = mInfoPreviewOperateBean.getMethod();

            if (!TextUtils.isEmpty(pageNameBelong) &&
                    !TextUtils.isEmpty(insuranceName) &&
                    !TextUtils.isEmpty(informationName) &&
                    !TextUtils.isEmpty(sensorsMethod)) {
                SensorsDataUtils.infoPreviewOperate(
                        sensorsMethod,
                        pageNameBelong,
                        insuranceName,
                        insuranceType,
                        informationName,
                        method);
            }
        }
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            mUrl = intent.getStringExtra("url");
            mName = intent.getStringExtra("name");

            String json = intent.getStringExtra("json");
            // The bean may stay null, and each later use checks it.
            mInfoPreviewOperateBean = JSON.parseObject(json, InfoPreviewOperateBean.class);
        }

        // A missing name becomes "文件预览_" plus the current time in milliseconds, so the title and
        // the download name are never empty.
        if (StrUtils.isEmpty(mName)) {
            mName = "文件预览_" + System.currentTimeMillis();
        }

        tv_title.setText(mName);

        //判断是否显示下载和分享操作区域
        if (mInfoPreviewOperateBean != null &&
                !StrUtils.isEmpty(mInfoPreviewOperateBean.getButton()) &&
                "0".equals(mInfoPreviewOperateBean.getButton())) {
            // Only a button value of exactly "0" hides the operation bar. A missing or other value
            // keeps it, and the viewers below only enlarge themselves when the bar is gone.
            rl_operation.setVisibility(View.GONE);
        }

        // The extension comes from the address's path, not its host or query.
        extension = FileUtils.getUrlExtension(mUrl);
        LogUtils.d("TAG", "extension----->" + extension);

        //判断文件类型
        if (!TextUtils.isEmpty(extension)) {
            // This is a substring test on exactly "pdf" or "PDF", so an extension written "Pdf"
            // skips this branch and goes to the TBS reader. The "xmind" test below is
            // case-sensitive in the same way.
            if (extension.contains("pdf") || extension.contains("PDF")) {
                // The loading dialog is dismissed when the PDF finishes loading, fails to render,
                // or fails to download.
                ProgressDialogUtils.showLoading(PreviewFileActivity.this, "文件加载中...");
                //使用pdfView 预览PDF
                frameLayout.setVisibility(View.GONE);
                pdf_view.setVisibility(View.VISIBLE);

                // 扩展pdf_view高度
                if (rl_operation.getVisibility() == View.GONE) {
                    LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) pdf_view.getLayoutParams();
                    // When the operation bar is hidden, the viewer's layout weight is raised to
                    // 9.2. The XMind panel and the TBS frame below do the same.
                    param.weight = 9.2f;
                    pdf_view.setLayoutParams(param);
                }

                try {
                    // A download failure can surface two ways, as an IOException thrown here or
                    // through onDownloadFileFail, and both dismiss the dialog and show a toast.
                    FileUtils.downloadFile(
                            PreviewFileActivity.this,
                            mUrl,
                            mName, extension,
                            new OnDownloadFileListener() {
                                @Override
                                public void onDownloadFileSuccess(File file) {
                                    // mPath is set before rendering starts, so file sharing works
                                    // even if the PDF then fails to render.
                                    mPath = file.getAbsolutePath() + extension;

                                    // loadPDF receives the remote address and name, not the
                                    // downloaded file object.
                                    FileUtils.loadPDF(PreviewFileActivity.this, pdf_view, mUrl, mName, new OnErrorListener() {
                                        @Override
                                        public void onError(Throwable t) {
                                            // On a render error the frame for TBS replaces the PDF
                                            // view, and downloadFile fetches the file again and
                                            // opens it in TbsReaderView.
                                            ProgressDialogUtils.dismiss();

                                            //PDF加载失败时交给TBS内核预览
                                            frameLayout.setVisibility(View.VISIBLE);
                                            pdf_view.setVisibility(View.GONE);
                                            try {
                                                downloadFile(extension);
                                            } catch (IOException e) {
                                                ToastUtils.show(PreviewFileActivity.this, "下载文件创建失败！");
                                            }
                                        }
                                    }, new OnLoadCompleteListener() {
                                        @Override
                                        public void loadComplete(int nbPages) {
                                            // The page count is ignored; completion only closes
                                            // the loading dialog.
                                            ProgressDialogUtils.dismiss();
                                        }
                                    });
                                }

                                @Override
                                public void onDownloadFileFail(String message) {
                                    ProgressDialogUtils.dismiss();

                                    ToastUtils.show(PreviewFileActivity.this, message);
                                }
                            });
                } catch (IOException e) {
                    ProgressDialogUtils.dismiss();
                    ToastUtils.show(PreviewFileActivity.this, "文件下载失败");
                }
            } else if (extension.contains("xmind")) {
                // XMind has no in-app viewer here. The panel shows the name, and the download runs
                // only to fill mPath for sharing.
                frameLayout.setVisibility(View.GONE);
                ll_xmind.setVisibility(View.VISIBLE);

                tv_title_xmind.setText(mName);

                // 扩展ll_xmind高度
                if (rl_operation.getVisibility() == View.GONE) {
                    LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) ll_xmind.getLayoutParams();
                    param.weight = 9.2f;
                    ll_xmind.setLayoutParams(param);
                }

                try {
                    FileUtils.downloadFile(
                            PreviewFileActivity.this,
                            mUrl,
                            mName,
                            extension,
                            new OnDownloadFileListener() {
                                @Override
                                public void onDownloadFileSuccess(File file) {
                                    mPath = file.getAbsolutePath() + extension;
                                }

                                @Override
                                public void onDownloadFileFail(String message) {
                                    ProgressDialogUtils.dismiss();

                                    ToastUtils.show(PreviewFileActivity.this, message);
                                }
                            });
                } catch (IOException e) {
                    ProgressDialogUtils.dismiss();
                    ToastUtils.show(PreviewFileActivity.this, "文件下载失败");
                }
            } else {
                //交给TBS内核预览
                frameLayout.setVisibility(View.VISIBLE);
                // Unlike the PDF branch, no loading dialog is shown before this download.
                pdf_view.setVisibility(View.GONE);

                // 扩展frameLayout高度
                if (rl_operation.getVisibility() == View.GONE) {
                    LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) frameLayout.getLayoutParams();
                    param.weight = 9.2f;
                    frameLayout.setLayoutParams(param);
                }

                try {
                    downloadFile(extension);
                } catch (IOException e) {
                    ToastUtils.show(PreviewFileActivity.this, "下载文件创建失败！");
                }
            }
        } else {
            // With no extension, nothing is downloaded, so mPath stays null and the file shares
            // report an empty path.
            ToastUtils.show(PreviewFileActivity.this, "文件类型未知，暂不能打开文件");
        }
    }

    /**
     * Shared by the general branch and the PDF fallback. The parameter shadows the field of the
     * same name. Success stores mPath first and then opens that path in TBS, and failure only
     * shows a toast.
     */
    private void downloadFile(String extension) throws IOException {
        FileUtils.downloadFile(PreviewFileActivity.this, mUrl, mName, extension, new OnDownloadFileListener() {
            @Override
            public void onDownloadFileSuccess(File file) {
                mPath = file.getAbsolutePath() + extension;

                openFile(mPath);
            }

            @Override
            public void onDownloadFileFail(String message) {
                ToastUtils.show(PreviewFileActivity.this, message);
            }
        });
    }

    private void openFile(String localFilePath) {
        // Reader callbacks are ignored.
        readerView = new TbsReaderView(this, new TbsReaderView.ReaderCallback() {
            @Override
            public void onCallBackAction(Integer actionType, Object args, Object result) {

            }
        });
        Bundle bundle = new Bundle();
        bundle.putString("filePath", localFilePath); //加载文件
        //存放临时文件
        bundle.putString("tempPath", getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + File.separator + "temp");
        // The type given to TBS is the text after the last dot of the local path, not the
        // extension field.
        String fileType = getFileType(localFilePath);
        LogUtils.d(TAG, "mineType----->" + fileType);
        // preOpen reports whether the TBS plugin can handle this type. If it cannot, the tips text
        // appears and the user is offered an outside app.
        boolean result = readerView.preOpen(fileType, false);
        if (result) {
            LogUtils.d(TAG, "插件加载成功");
            // The reader is attached to the frame before the file is opened in it.
            frameLayout.addView(readerView);
            readerView.openFile(bundle);
        } else {
            tv_tips.setVisibility(View.VISIBLE);

            // The dialog is skipped once the activity is finishing or destroyed, because a window
            // cannot be shown on it then.
            if (!isFinishing() && !isDestroyed()) {
                DialogUtils.showSingleDialog(
                        PreviewFileActivity.this,
                        "确定",
                        "TBS文件预览插件加载失败，请使用第三方工具预览该文件",
                        new OnSingleClickListener() {
                            @Override
                            public void onSingleClick() {
                                // openFile only runs after downloadFile has set mPath, so the path
                                // here comes from that download. openFileIntent still does nothing
                                // when the path is empty.
                                if (!StrUtils.isEmpty(mPath) || !StrUtils.isEmpty(extension)) {
                                    openFileIntent(mPath, extension);
                                } else {
                                    ToastUtils.show(PreviewFileActivity.this, "文件路径为空或文件类型未知");
                                }
                            }
                        });
            }
        }
    }

    /**
     * Example: "/d/report.docx" gives "docx". A path without a dot, or one ending in a dot, gives
     * "". A dot only in a directory name is still used, so "/a.b/file" gives "b/file".
     */
    private String getFileType(String filePath) {
        if (TextUtils.isEmpty(filePath)) return "";
        int dotIndex = filePath.lastIndexOf('.');
        if (dotIndex <= -1) return "";
        return filePath.substring(dotIndex + 1);
    }


    @Override
    protected int getLayout() {
        return R.layout.activity_preview_file;
    }


    @Override
    protected void release() {
        if (Constants.IS_START) {
            boolean isScreen = (boolean) SPUtils.get(getApplicationContext(), "isScreen", false);
            if (isScreen) {
                finish();
            }
        }
    }


    @Override
    public void destroy() {
        // Clears the global flag set in initView and stops the TBS reader if one was created.
        Constants.IS_SHOW_PREVIEW_FILE_ACTIVITY = false;
        if (readerView != null) {
            readerView.onStop();
        }
    }

    @Override
    public void onWebViewLoadProgress(WebView webView, int newProgress) {
        // Any progress report closes the loading dialog, whatever the progress value.
        ProgressDialogUtils.dismiss();
    }

    @Override
    public void onWebViewLoadError() {

    }

    @Override
    public void onPageFinished() {

    }

    private void openFileIntent(String filePath, String fileExtension) {
        // An empty path does nothing, without a toast.
        if (!StrUtils.isEmpty(filePath)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //7.0以上
                uri = FileProvider.getUriForFile(this, AppInfoUtils.getAppPackageName() + ".fileprovider", new File(filePath));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                //7.0以下
                uri = Uri.fromFile(new File(filePath));
            }
            // Needed so the viewer app starts in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            //根据扩展名声明intent的MimeType
            intent.setDataAndType(uri, MimeTypeMatchUtils.fileExtensionMatchMimeType(fileExtension));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ToastUtils.show(this, "未找到可打开的应用");
            }
        }
    }
}
