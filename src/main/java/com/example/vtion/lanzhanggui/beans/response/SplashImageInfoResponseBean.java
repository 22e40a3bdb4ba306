/*
 * Models a reply as a status, one screen description and a list of images, with static nested
 * classes for the two parts. All fields are read through getters only, and every class, nested
 * ones included, is Serializable so the whole object graph can pass through Java serialization.
 */
package com.example.vtion.lanzhanggui.beans.response;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of advertisement/adScreenListFront: the splash screen and its images ("specs" is "width*height").
 * Serializable because it travels to MainActivity in an Intent.
 */
public class SplashImageInfoResponseBean implements Serializable {
    private String status;
    private ApplicationScreenBean applicationScreen;
    /**
     * The getter returns the stored list itself; it may be null, and the list object must itself
     * be serializable for the enclosing bean to serialize.
     */
    private List<ApplicationScreenImageListBean> applicationScreenImageList;

    public String getStatus() {
        return status;
    }

    public ApplicationScreenBean getApplicationScreen() {
        return applicationScreen;
    }

    public List<ApplicationScreenImageListBean> getApplicationScreenImageList() {
        return applicationScreenImageList;
    }

    /**
     * Static nested, so it holds no reference to an outer instance and serializes on its own.
     */
    public static class ApplicationScreenBean implements Serializable {
        private String title;
        private String url;
        /**
         * second is a String, so numeric use needs parsing; Integer.parseInt on "5" gives 5, and
         * on a non-numeric value throws NumberFormatException.
         */
        private String second;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getSecond() {
            return second;
        }
    }

    public static class ApplicationScreenImageListBean implements Serializable {
        private String id;
        /**
         * Splitting "750*1334" gives 750 and 1334, but String.split takes a regex, so the star
         * must be escaped as "\\*" or the call throws PatternSyntaxException.
         */
        private String specs;
        private String imageUrl;

        public String getId() {
            return id;
        }

        public String getSpecs() {
            return specs;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }
}
