// Stand-in for the unserved carrier sign-in SDK com.rich.oauth: the look of its sign-in page.
package com.rich.oauth.core;

import android.view.View;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds each setting given to the Builder under the setter's name (several values as an Object[]).
 */
public class UIConfigBuild {
    private final Map<String, Object> mSettings;

    private UIConfigBuild(Map<String, Object> settings) {
        mSettings = Collections.unmodifiableMap(new LinkedHashMap<>(settings));
    }

    @Override
    public String toString() {
        return "UIConfigBuild" + mSettings;
    }

    public static class Builder {
        private final Map<String, Object> mSettings = new LinkedHashMap<>();

        private Builder put(String name, Object... values) {
            mSettings.put(name, values.length == 1 ? values[0] : values);
            return this;
        }

        public Builder setAuthContentView(View authContentView) {
            return put("setAuthContentView", authContentView);
        }

        public Builder setStatusBar(int color, boolean lightText) {
            return put("setStatusBar", color, lightText);
        }

        public Builder setNumberColor(int color) {
            return put("setNumberColor", color);
        }

        public Builder setNumberSize(int size, boolean bold) {
            return put("setNumberSize", size, bold);
        }

        public Builder setNumberOffsetX(int offsetX) {
            return put("setNumberOffsetX", offsetX);
        }

        public Builder setNumFieldOffsetY(int offsetY) {
            return put("setNumFieldOffsetY", offsetY);
        }

        public Builder setLoginBtnBg(int drawableRes) {
            return put("setLoginBtnBg", drawableRes);
        }

        public Builder setLoginBtnText(String text) {
            return put("setLoginBtnText", text);
        }

        public Builder setLoginBtnWidth(int width) {
            return put("setLoginBtnWidth", width);
        }

        public Builder setLoginBtnHight(int height) {
            return put("setLoginBtnHight", height);
        }

        public Builder setLoginBtnTextColor(int color) {
            return put("setLoginBtnTextColor", color);
        }

        public Builder setLogBtnOffsetY(int offsetY) {
            return put("setLogBtnOffsetY", offsetY);
        }

        public Builder setLogBtnMarginLeft(int margin) {
            return put("setLogBtnMarginLeft", margin);
        }

        public Builder setLogBtnMarginRight(int margin) {
            return put("setLogBtnMarginRight", margin);
        }

        public Builder setProtocolSelected(boolean selected) {
            return put("setProtocolSelected", selected);
        }

        public Builder setPrivacyContentText(String text) {
            return put("setPrivacyContentText", text);
        }

        public Builder setPrivacyNavReturnBackClauseLayoutResID(int layoutRes) {
            return put("setPrivacyNavReturnBackClauseLayoutResID", layoutRes);
        }

        public Builder setPrivacyAnimationBoolean(boolean animation) {
            return put("setPrivacyAnimationBoolean", animation);
        }

        public Builder setPrivacyColor(int baseColor, int clauseColor) {
            return put("setPrivacyColor", baseColor, clauseColor);
        }

        public Builder setPrivacyOffsetY_B(int offsetY) {
            return put("setPrivacyOffsetY_B", offsetY);
        }

        public Builder setPrivacyMarginLeft(int margin) {
            return put("setPrivacyMarginLeft", margin);
        }

        public Builder setPrivacyMarginRight(int margin) {
            return put("setPrivacyMarginRight", margin);
        }

        public Builder setPrivacyTextSize(int size) {
            return put("setPrivacyTextSize", size);
        }

        public Builder setClauseBaseColor(int color) {
            return put("setClauseBaseColor", color);
        }

        public Builder setClauseColor(int color) {
            return put("setClauseColor", color);
        }

        public Builder setIsGravityCenter(boolean center) {
            return put("setIsGravityCenter", center);
        }

        public Builder setCheckBoxLocation(int location) {
            return put("setCheckBoxLocation", location);
        }

        public Builder setCheckBoxImageheight(int height) {
            return put("setCheckBoxImageheight", height);
        }

        public Builder setCheckBoxImageWidth(int width) {
            return put("setCheckBoxImageWidth", width);
        }

        public Builder setPrivacyNavBgColor(int color) {
            return put("setPrivacyNavBgColor", color);
        }

        public Builder setPrivacyNavTextColor(int color) {
            return put("setPrivacyNavTextColor", color);
        }

        public Builder setPrivacyNavTextSize(int size) {
            return put("setPrivacyNavTextSize", size);
        }

        public Builder setAuthPageActIn(String enterAnim, String exitAnim) {
            return put("setAuthPageActIn", enterAnim, exitAnim);
        }

        public Builder setAuthPageActOut(String enterAnim, String exitAnim) {
            return put("setAuthPageActOut", enterAnim, exitAnim);
        }

        public UIConfigBuild build() {
            return new UIConfigBuild(mSettings);
        }
    }
}
