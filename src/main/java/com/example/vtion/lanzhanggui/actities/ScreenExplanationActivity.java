/*
 * Screen-explanation screen that only applies the screenshot policy and sets its layout. The
 * "isCanScreen" preference, which defaults to true, clears FLAG_SECURE or sets it to block
 * capture.
 */
package com.example.vtion.lanzhanggui.actities;

import android.view.WindowManager;

import com.example.vtion.lanzhanggui.R;
import com.example.vtion.lanzhanggui.application.BaseApplication;
import com.example.vtion.lanzhanggui.utils.SPUtils;

/**
 * @describe: 投屏讲解界面
 */
public class ScreenExplanationActivity extends BaseActivity {

    @Override
    protected void initConfig() {
        super.initConfig();

        boolean isCanScreen = (boolean) SPUtils.get(BaseApplication.getContext(), "isCanScreen", true);
        if (isCanScreen) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE); //允许录屏或截屏
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);  //不允许录屏或截屏
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_screen_explanation;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }
}
