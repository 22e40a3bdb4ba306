/*
 * Holds the identifiers for one room request: a user, an operator, an agent code, tenant and
 * platform codes and an appointment id; all six are strings, null until set, with no checks.
 */
package com.example.vtion.lanzhanggui.beans.request;

/**
 * Request body of rtcRoom/create.
 */
public class QueryRoomNoRequestBean {
    private String userId;
    /**
     * operator is separate from userId and agentCode; this class never copies one into another, so
     * each must be set on its own.
     */
    private String operator;
    private String agentCode;
    private String saasId;
    private String platformCode;
    /**
     * rtcAppointmentId may stay null; nothing here requires it to be set.
     */
    private String rtcAppointmentId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getAgentCode() {
        return agentCode;
    }

    public void setAgentCode(String agentCode) {
        this.agentCode = agentCode;
    }

    public String getSaasId() {
        return saasId;
    }

    public void setSaasId(String saasId) {
        this.saasId = saasId;
    }

    public String getPlatformCode() {
        return platformCode;
    }

    public void setPlatformCode(String platformCode) {
        this.platformCode = platformCode;
    }

    public String getRtcAppointmentId() {
        return rtcAppointmentId;
    }

    public void setRtcAppointmentId(String rtcAppointmentId) {
        this.rtcAppointmentId = rtcAppointmentId;
    }
}
