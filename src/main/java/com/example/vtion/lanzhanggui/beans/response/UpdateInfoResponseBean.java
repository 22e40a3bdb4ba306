/*
 * Read-only holder of the latest-version reply. The nested LmAppVersionBean carries the offered
 * version, so getLmAppVersion must be checked for null before its fields are read.
 */
package com.example.vtion.lanzhanggui.beans.response;

/**
 * Reply of appVersion/latest; lmAppVersion is absent when there is no version to offer.
 */
public class UpdateInfoResponseBean {
    private String status;
    private String message;
    private LmAppVersionBean lmAppVersion;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public LmAppVersionBean getLmAppVersion() {
        return lmAppVersion;
    }

    public static class LmAppVersionBean {
        /**
         * An int, so it reads 0 when the reply leaves it out; the String fields below stay null
         * instead.
         */
        private int versionCode;
        private String downloadUrl;
        private String minorVersion;
        /**
         * A String, not a boolean, so it has to be compared as text rather than tested as a flag.
         */
        private String requireUpdate;
        private String information;

        public int getVersionCode() {
            return versionCode;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public String getMinorVersion() {
            return minorVersion;
        }

        public String getRequireUpdate() {
            return requireUpdate;
        }

        public String getInformation() {
            return information;
        }
    }
}
