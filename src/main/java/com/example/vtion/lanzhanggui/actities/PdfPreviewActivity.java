/*
 * Downloads the PDF given by the "url" extra into the external cache directory under the "name"
 * extra and renders it in a PDFView once the download completes, with a back button and two share
 * actions. onCreate applies the screen-capture preference, sets the layout, registers with
 * ActivityManager and binds views before reading the intent, because initData writes into those
 * views; onDestroy unregisters. The "flag" extra decides whether the share buttons appear, and the
 * path stored in initData is the file the friends share hands to WeChatUtils.
 */
package com.example.vtion.lanzhanggui.actities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.vtion.lanzhanggui.R;
import com.example.vtion.lanzhanggui.application.BaseApplication;
import com.example.vtion.lanzhanggui.utils.ActivityManager;
import com.example.vtion.lanzhanggui.utils.LogUtils;
import com.example.vtion.lanzhanggui.utils.SPUtils;
import com.example.vtion.lanzhanggui.utils.ShareUtils;
import com.example.vtion.lanzhanggui.utils.ToastUtils;
import com.example.vtion.lanzhanggui.utils.WeChatUtils;
import com.github.barteksc.pdfviewer.PDFView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;

import okhttp3.Call;

public class PdfPreviewActivity extends AppCompatActivity implements View.OnClickListener {
    private PDFView pdf_view;
    private String url;
    private String path;
    private String name;
    private ImageButton ib_back;
    private TextView share_friends;
    private TextView share_scene;
    private TextView tv_title_next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 是否允许截屏
        boolean isCanScreen = (boolean) SPUtils.get(BaseApplication.getContext(), "isCanScreen", true);
        if (isCanScreen) {
            // 允许截屏
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            // 防止截屏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        setContentView(R.layout.activity_pdf_preview);

        // Registered here and removed in onDestroy, so each created instance is paired with one
        // removal.
        ActivityManager.getInstance().addActivity(PdfPreviewActivity.this);

        initView();
        initData();
    }

    /**
     * @describe 初始化view
     */
    private void initView() {
        pdf_view = findViewById(R.id.pdf_view);
        ib_back = findViewById(R.id.ib_back);
        share_friends = findViewById(R.id.share_friends);
        share_scene = findViewById(R.id.share_scene);
        tv_title_next = findViewById(R.id.tv_title_next);
        ib_back.setOnClickListener(this);
        share_friends.setOnClickListener(this);
        share_scene.setOnClickListener(this);
    }

    /**
     * @describe 初始化数据
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("url");
            name = intent.getStringExtra("name");
            LogUtils.d("TAG", "name----->" + name);
            if (!TextUtils.isEmpty(name)) {
                // Titles longer than nine characters are cut to nine plus an ellipsis; e.g. a
                // twelve-character name shows its first nine characters followed by "...".
                if (name.length() > 9) {
                    tv_title_next.setText(name.substring(0, 9) + "...");
                } else {
                    tv_title_next.setText(name);
                }
            }
            // A missing flag defaults to -1, which shows the share buttons; only an explicit 0
            // hides them.
            int flag = intent.getIntExtra("flag", -1);
            if (flag != 0) {
                share_friends.setVisibility(View.VISIBLE);
                share_scene.setVisibility(View.VISIBLE);
            } else {
                share_friends.setVisibility(View.GONE);
                share_scene.setVisibility(View.GONE);
            }

            // path points to a file named after `name` in the external cache directory. Any
            // existing file there is deleted; the PDF is downloaded there, shown in pdf_view, and
            // path is later handed to WeChatUtils.shareFile.
            File file = new File(getExternalCacheDir().getAbsolutePath(), name);
            path = file.getAbsolutePath();
            if (file.exists()) {
                file.delete();
            }
            // FileCallBack writes to the same directory and name that path points to, so the file
            // rendered in onResponse is the one later shared; on error only a toast appears and
            // the view stays empty.
            OkHttpUtils.get().url(url).build().execute(new FileCallBack(file.getParent(), name) {
                @Override
                public void onError(Call call, Exception e, int id) {
                    ToastUtils.show(PdfPreviewActivity.this, "文件下载失败");
                }

                @Override
                public void onResponse(File response, int id) {
                    pdf_view.fromFile(response).load();
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        // fileName is the label passed to WeChatUtils, while path is the cached file itself.
        String fileName = name + ".pdf";
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.share_friends:
                // 分享文件
                WeChatUtils.shareFile(PdfPreviewActivity.this, fileName, name, path,true);
                break;
            case R.id.share_scene:
                // This option shares the original url as a web link through ShareUtils rather than
                // the downloaded file.
                ShareUtils.getInstance(PdfPreviewActivity.this).shareWxWeb(url, null, name, "", 1);
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ActivityManager.getInstance().removeActivity(PdfPreviewActivity.this);
    }
}
