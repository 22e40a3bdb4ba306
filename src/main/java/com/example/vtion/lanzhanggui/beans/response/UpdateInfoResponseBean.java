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

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public LmAppVersionBean getLmAppVersion() {
        return lmAppVersion;
    }

    public void setLmAppVersion(LmAppVersionBean lmAppVersion) {
        this.lmAppVersion = lmAppVersion;
    }

    public static class LmAppVersionBean {
        private int versionCode;
        private String downloadUrl;
        private String minorVersion;
        private String requireUpdate;
        private String information;

        public int getVersionCode() {
            return versionCode;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public String getMinorVersion() {
            return minorVersion;
        }

        public void setMinorVersion(String minorVersion) {
            this.minorVersion = minorVersion;
        }

        public String getRequireUpdate() {
            return requireUpdate;
        }

        public void setRequireUpdate(String requireUpdate) {
            this.requireUpdate = requireUpdate;
        }

        public String getInformation() {
            return information;
        }

        public void setInformation(String information) {
            this.information = information;
        }
    }
}
