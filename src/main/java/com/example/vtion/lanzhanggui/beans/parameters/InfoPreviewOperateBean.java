/*
 * Mutable bean of one string list and six strings, each with a getter and setter; every field
 * stays null until set, so readers must check before use.
 */
package com.example.vtion.lanzhanggui.beans.parameters;

import java.util.List;

/**
 * Preview options and analytics data sent by the page with a file preview.
 */
public class InfoPreviewOperateBean {
    /**
     * Holds the list it is given, not a copy, and the getter returns that same list, so edits
     * anywhere change the bean.
     */
    private List<String> shareMethods;
    private String pageNameBelong;
    private String insuranceName;
    private String informationName;
    private String insuranceType;
    /**
     * Plain strings like the rest; nothing here limits them to known values.
     */
    private String method;
    private String button;

    public List<String> getShareMethods() {
        return shareMethods;
    }

    public void setShareMethods(List<String> shareMethods) {
        this.shareMethods = shareMethods;
    }

    public String getPageNameBelong() {
        return pageNameBelong;
    }

    public void setPageNameBelong(String pageNameBelong) {
        this.pageNameBelong = pageNameBelong;
    }

    public String getInsuranceName() {
        return insuranceName;
    }

    public void setInsuranceName(String insuranceName) {
        this.insuranceName = insuranceName;
    }

    public String getInformationName() {
        return informationName;
    }

    public void setInformationName(String informationName) {
        this.informationName = informationName;
    }

    public String getInsuranceType() {
        return insuranceType;
    }

    public void setInsuranceType(String insuranceType) {
        this.insuranceType = insuranceType;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getButton() {
        return button;
    }

    public void setButton(String button) {
        this.button = button;
    }
}
