/*
 * Holds the parsed reply of an external-data query as plain fastjson beans: a top-level status,
 * six descriptive text values and a list of documents, each with its own nested property map.
 * Parsing fills the fields through the @JSONField keys and setters. Nothing here validates,
 * converts or derives values, so a field stays null when its key is absent from the JSON. Callers
 * read the document list and then step into each entry's PropMapDTO for a second set of text
 * values. All leaf values, dates and version numbers included, are kept as Strings exactly as
 * received.
 */
package com.example.vtion.lanzhanggui.beans.response;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class QueryExternalDataResponseBean {


    /**
     * status is kept as free text and is never checked here, so a caller comparing it must match
     * the server's exact spelling and case.
     */
    @JSONField(name = "status")
    private String status;
    /**
     * Stays null, not empty, when the key is missing, so check for null before iterating; element
     * order follows the JSON array.
     */
    @JSONField(name = "smMobileDocumentDTOList")
    private List<SmMobileDocumentDTOListDTO> smMobileDocumentDTOList;
    @JSONField(name = "enterpriseName")
    private String enterpriseName;
    @JSONField(name = "tenantName")
    private String tenantName;
    @JSONField(name = "email")
    private String email;
    @JSONField(name = "registeredAddress")
    private String registeredAddress;
    @JSONField(name = "platformName")
    private String platformName;
    @JSONField(name = "terminalName")
    private String terminalName;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<SmMobileDocumentDTOListDTO> getSmMobileDocumentDTOList() {
        return smMobileDocumentDTOList;
    }

    public void setSmMobileDocumentDTOList(List<SmMobileDocumentDTOListDTO> smMobileDocumentDTOList) {
        this.smMobileDocumentDTOList = smMobileDocumentDTOList;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }

    public String getTenantName() {
        return tenantName;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getRegisteredAddress() {
        return registeredAddress;
    }

    public void setRegisteredAddress(String registeredAddress) {
        this.registeredAddress = registeredAddress;
    }

    public String getPlatformName() {
        return platformName;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

    public String getTerminalName() {
        return terminalName;
    }

    public void setTerminalName(String terminalName) {
        this.terminalName = terminalName;
    }

    /**
     * One entry of the document list; its seven keys map one-to-one onto the fields below, and
     * fastjson's default parsing ignores any other keys.
     */
    public static class SmMobileDocumentDTOListDTO {
        @JSONField(name = "docType")
        private String docType;
        @JSONField(name = "docName")
        private String docName;
        @JSONField(name = "docPath")
        private String docPath;
        /**
         * This JSON key is all lower case, unlike its neighbours; the annotation pins that exact
         * spelling, so the Java field can be renamed without changing which key is read.
         */
        @JSONField(name = "modifydate")
        private String modifydate;
        @JSONField(name = "versionNo")
        private String versionNo;
        /**
         * Date text is stored unparsed, so formatting and comparison are left to the caller;
         * comparing these strings only orders them correctly when every value uses the same
         * fixed-width format.
         */
        @JSONField(name = "publishDate")
        private String publishDate;
        /**
         * Nested object that stays null when the entry has no propMap key, so guard it before
         * calling its getters.
         */
        @JSONField(name = "propMap")
        private PropMapDTO propMap;

        public String getModifydate() {
            return modifydate;
        }

        public void setModifydate(String modifydate) {
            this.modifydate = modifydate;
        }

        public String getDocType() {
            return docType;
        }

        public void setDocType(String docType) {
            this.docType = docType;
        }

        public String getDocName() {
            return docName;
        }

        public void setDocName(String docName) {
            this.docName = docName;
        }

        public String getDocPath() {
            return docPath;
        }

        public void setDocPath(String docPath) {
            this.docPath = docPath;
        }

        public String getVersionNo() {
            return versionNo;
        }

        public void setVersionNo(String versionNo) {
            this.versionNo = versionNo;
        }

        public String getPublishDate() {
            return publishDate;
        }

        public void setPublishDate(String publishDate) {
            this.publishDate = publishDate;
        }

        public PropMapDTO getPropMap() {
            return propMap;
        }

        public void setPropMap(PropMapDTO propMap) {
            this.propMap = propMap;
        }

        public static class PropMapDTO {
            private String $PLATFORM_TERMINAL_NAME$;
            private String $PROXY_LICENSE_ADDRESS$;
            private String $TENANT_NAME$;
            private String $ENTERPRISE_NAME$;
            private String $PUBLISH_DATE$;
            private String $PLATFORM_NAME$;
            private String $COMPANY_EMAIL$;

            public String get$COMPANY_EMAIL$() {
                return $COMPANY_EMAIL$;
            }

            public void set$COMPANY_EMAIL$(String $COMPANY_EMAIL$) {
                this.$COMPANY_EMAIL$ = $COMPANY_EMAIL$;
            }

            public String get$TENANT_NAME$() {
                return $TENANT_NAME$;
            }

            public void set$TENANT_NAME$(String $TENANT_NAME$) {
                this.$TENANT_NAME$ = $TENANT_NAME$;
            }

            public String get$PUBLISH_DATE$() {
                return $PUBLISH_DATE$;
            }

            public void set$PUBLISH_DATE$(String $PUBLISH_DATE$) {
                this.$PUBLISH_DATE$ = $PUBLISH_DATE$;
            }

            public String get$PLATFORM_TERMINAL_NAME$() {
                return $PLATFORM_TERMINAL_NAME$;
            }

            public void set$PLATFORM_TERMINAL_NAME$(String $PLATFORM_TERMINAL_NAME$) {
                this.$PLATFORM_TERMINAL_NAME$ = $PLATFORM_TERMINAL_NAME$;
            }

            public String get$PROXY_LICENSE_ADDRESS$() {
                return $PROXY_LICENSE_ADDRESS$;
            }

            public void set$PROXY_LICENSE_ADDRESS$(String $PROXY_LICENSE_ADDRESS$) {
                this.$PROXY_LICENSE_ADDRESS$ = $PROXY_LICENSE_ADDRESS$;
            }

            public String get$ENTERPRISE_NAME$() {
                return $ENTERPRISE_NAME$;
            }

            public void set$ENTERPRISE_NAME$(String $ENTERPRISE_NAME$) {
                this.$ENTERPRISE_NAME$ = $ENTERPRISE_NAME$;
            }

            public String get$PLATFORM_NAME$() {
                return $PLATFORM_NAME$;
            }

            public void set$PLATFORM_NAME$(String $PLATFORM_NAME$) {
                this.$PLATFORM_NAME$ = $PLATFORM_NAME$;
            }
        }
    }
}
