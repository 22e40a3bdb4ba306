/*
 * Fixes the startup order for screens: onCreate runs the subclass hooks in a set sequence, and the
 * stop and destroy callbacks forward to two optional cleanup hooks.
 */
package com.example.vtion.lanzhanggui.actities;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * 非网页界面的基类：initConfig → setContentView(getLayout()) → initView → initData；
 * onStop 时调用 release，onDestroy 时调用 destroy。
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected abstract int getLayout();

    protected void initConfig() {
    }

    protected abstract void initView();

    protected abstract void initData();

    protected void release() {
    }

    /**
     * public: android-all (API 35) has a public Context.destroy() that this hook overrides.
     */
    public void destroy() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so anything that must be in place before the layout is set,
        // such as window features, belongs in initConfig.
        initConfig();
        setContentView(getLayout());
        initView();
        initData();
    }

    @Override
    protected void onStop() {
        super.onStop();
        release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroy();
    }
}
