package com.yuyh.library.imgsel.config;

import java.io.Serializable;

/**
 * Stand-in for the image selector's list settings (com.yuyh.imgsel:library 2.x): what the list
 * screen shows and how many pictures it lets the user pick.
 */
public class ISListConfig implements Serializable {

    public boolean multiSelect = true;
    public String btnText = "确定";
    public int btnTextColor;
    public int statusBarColor;
    public int backResId;
    public String title = "";
    public int titleColor;
    public int titleBgColor;
    public String allImagesText = "";
    /**
     * Crop and camera settings are kept, but nothing here acts on them; the library crops the pick
     * and offers a camera entry.
     */
    public boolean needCrop;
    public boolean needCamera;
    public int maxNum = 9;
    public boolean rememberSelected;

    public static class Builder {
        private final ISListConfig config = new ISListConfig();

        public Builder multiSelect(boolean multiSelect) {
            config.multiSelect = multiSelect;
            return this;
        }

        public Builder btnText(String btnText) {
            config.btnText = btnText;
            return this;
        }

        public Builder btnTextColor(int color) {
            config.btnTextColor = color;
            return this;
        }

        public Builder statusBarColor(int color) {
            config.statusBarColor = color;
            return this;
        }

        public Builder backResId(int resId) {
            config.backResId = resId;
            return this;
        }

        public Builder title(String title) {
            config.title = title;
            return this;
        }

        public Builder titleColor(int color) {
            config.titleColor = color;
            return this;
        }

        public Builder titleBgColor(int color) {
            config.titleBgColor = color;
            return this;
        }

        public Builder allImagesText(String text) {
            config.allImagesText = text;
            return this;
        }

        public Builder needCrop(boolean needCrop) {
            config.needCrop = needCrop;
            return this;
        }

        public Builder needCamera(boolean needCamera) {
            config.needCamera = needCamera;
            return this;
        }

        public Builder maxNum(int maxNum) {
            config.maxNum = maxNum;
            return this;
        }

        public Builder rememberSelected(boolean rememberSelected) {
            config.rememberSelected = rememberSelected;
            return this;
        }

        public ISListConfig build() {
            return config;
        }
    }
}
