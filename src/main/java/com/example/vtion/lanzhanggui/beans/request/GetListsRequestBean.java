/*
 * Holds the filters, sort rule and paging values for one product list query. The strings and
 * tagIds start null, while pageNum and pageSize start at 0, so a bean whose paging setters never
 * ran asks for page 0 of size 0 rather than any default.
 */
package com.example.vtion.lanzhanggui.beans.request;

import java.util.List;

/**
 * Request body of product/getLists.
 */
public class GetListsRequestBean {
    private String userId;
    private String platformCode;
    private String saasId;
    /**
     * channelType, customerFlag, sortedRule and signingStatus are free strings; this class defines
     * no allowed values for them.
     */
    private String channelType;
    private String customerFlag;
    /**
     * Stores the caller's list itself; later changes to it show through getTagIds, and null and an
     * empty list remain different values.
     */
    private List<String> tagIds;
    private String sortedRule;
    /**
     * pageNum is not range-checked here; zero or negative values pass through as given.
     */
    private int pageNum;
    private String signingStatus;
    /**
     * pageSize has no bound here; a caller that never calls setPageSize sends 0.
     */
    private int pageSize;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPlatformCode() {
        return platformCode;
    }

    public void setPlatformCode(String platformCode) {
        this.platformCode = platformCode;
    }

    public String getSaasId() {
        return saasId;
    }

    public void setSaasId(String saasId) {
        this.saasId = saasId;
    }

    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public String getCustomerFlag() {
        return customerFlag;
    }

    public void setCustomerFlag(String customerFlag) {
        this.customerFlag = customerFlag;
    }

    public List<String> getTagIds() {
        return tagIds;
    }

    public void setTagIds(List<String> tagIds) {
        this.tagIds = tagIds;
    }

    public String getSortedRule() {
        return sortedRule;
    }

    public void setSortedRule(String sortedRule) {
        this.sortedRule = sortedRule;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public String getSigningStatus() {
        return signingStatus;
    }

    public void setSigningStatus(String signingStatus) {
        this.signingStatus = signingStatus;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
