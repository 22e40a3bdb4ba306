/*
 * Pairs a verification flag with a list of integers; needVerify defaults to false and the list to
 * null.
 */
package com.example.vtion.lanzhanggui.beans.parameters;

import java.util.List;

/**
 * Course validation settings sent by the page.
 */
public class TempClassInfoBean {
    private boolean needVerify;
    private List<Integer> validationTimeList;

    public boolean isNeedVerify() {
        return needVerify;
    }

    public void setNeedVerify(boolean needVerify) {
        this.needVerify = needVerify;
    }

    public List<Integer> getValidationTimeList() {
        return validationTimeList;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show up through
     * the getter.
     */
    public void setValidationTimeList(List<Integer> validationTimeList) {
        this.validationTimeList = validationTimeList;
    }
}
