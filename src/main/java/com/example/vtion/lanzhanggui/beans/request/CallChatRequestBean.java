/*
 * Holds one call's record for sending: agent and customer identifiers, session and tenant ids,
 * start and end times, two durations and answer and talk flags. The primitive int fields default
 * to 0, so they always carry a value even when never set. Every field is set on its own; nothing
 * computes a duration from the time strings.
 */
package com.example.vtion.lanzhanggui.beans.request;

/**
 * Request body of funCallRecord (a finished call).
 * callType stays null, and so is left out of the JSON, unless the call direction is known.
 */
public class CallChatRequestBean {
    /**
     * agentCode, agentDn, agentMark and agentLn are four separate agent strings; setting one never
     * changes the others.
     */
    private String agentCode;
    private String agentDn;
    private String agentMark;
    private String clientNewId;
    private String agentLn;
    /**
     * Boxed Integer, unlike the other numeric fields, so null is possible; assigning getCallType()
     * to an int while it is null throws NullPointerException on unboxing.
     */
    private Integer callType;
    private String customerNumber;
    /**
     * isAnswer is an int, not a boolean, so any integer is accepted; 0 is also the default, so an
     * unset bean and an explicit 0 look the same.
     */
    private int isAnswer;
    private String entId;
    /**
     * talkStatus is likewise a free int with default 0.
     */
    private int talkStatus;
    private String saasId;
    private String sessionId;
    /**
     * endTime and startTime are strings stored as given; their format and order are not checked
     * here.
     */
    private String endTime;
    /**
     * lineTime and talkTime are set independently of startTime and endTime; for example, times ten
     * seconds apart do not make talkTime 10 unless the caller sets it.
     */
    private int lineTime;
    private int talkTime;
    private String startTime;
    private String userId;

    public String getAgentCode() {
        return agentCode;
    }

    public void setAgentCode(String agentCode) {
        this.agentCode = agentCode;
    }

    public String getAgentDn() {
        return agentDn;
    }

    public void setAgentDn(String agentDn) {
        this.agentDn = agentDn;
    }

    public String getAgentMark() {
        return agentMark;
    }

    public void setAgentMark(String agentMark) {
        this.agentMark = agentMark;
    }

    public String getClientNewId() {
        return clientNewId;
    }

    public void setClientNewId(String clientNewId) {
        this.clientNewId = clientNewId;
    }

    public String getAgentLn() {
        return agentLn;
    }

    public void setAgentLn(String agentLn) {
        this.agentLn = agentLn;
    }

    public Integer getCallType() {
        return callType;
    }

    public void setCallType(Integer callType) {
        this.callType = callType;
    }

    public String getCustomerNumber() {
        return customerNumber;
    }

    public void setCustomerNumber(String customerNumber) {
        this.customerNumber = customerNumber;
    }

    public int getIsAnswer() {
        return isAnswer;
    }

    public void setIsAnswer(int isAnswer) {
        this.isAnswer = isAnswer;
    }

    public String getEntId() {
        return entId;
    }

    public void setEntId(String entId) {
        this.entId = entId;
    }

    public int getTalkStatus() {
        return talkStatus;
    }

    public void setTalkStatus(int talkStatus) {
        this.talkStatus = talkStatus;
    }

    public String getSaasId() {
        return saasId;
    }

    public void setSaasId(String saasId) {
        this.saasId = saasId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getLineTime() {
        return lineTime;
    }

    public void setLineTime(int lineTime) {
        this.lineTime = lineTime;
    }

    public int getTalkTime() {
        return talkTime;
    }

    public void setTalkTime(int talkTime) {
        this.talkTime = talkTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
