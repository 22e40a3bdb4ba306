/*
 * Models a tag-list reply as fastjson beans: a status, a message and a numeric code wrapping a
 * list of tag entries. Parsing fills each field from the key named in its @JSONField, and the
 * class adds no logic, so callers check code or status and then walk data. Tag entries mix boxed
 * numbers, plain strings and untyped Object slots whose runtime type follows the JSON value.
 */
package com.example.vtion.lanzhanggui.beans.response;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class TagResponseBean {
    @JSONField(name = "status")
    private String status;
    @JSONField(name = "msg")
    private String msg;
    /**
     * Primitive int, so a reply with no code key leaves it at 0, which a caller cannot tell apart
     * from an explicit 0.
     */
    @JSONField(name = "code")
    private int code;
    /**
     * Null when the key is missing or the JSON value is null; an empty JSON array gives an empty
     * list.
     */
    @JSONField(name = "data")
    private List<DataDTO> data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<DataDTO> getData() {
        return data;
    }

    public void setData(List<DataDTO> data) {
        this.data = data;
    }

    public static class DataDTO {
        @JSONField(name = "id")
        private String id;
        @JSONField(name = "tagDesc")
        private String tagDesc;
        @JSONField(name = "parentTag")
        private String parentTag;
        /**
         * seq, level and effectFlag are boxed Integers, so an absent key stays null, and unboxing
         * one into an int without a check throws a NullPointerException.
         */
        @JSONField(name = "seq")
        private Integer seq;
        /**
         * Declared as Object, so fastjson stores whatever the JSON holds: true becomes a Boolean,
         * 1 an Integer and a nested object a JSONObject. Callers must check the type before
         * casting. The same applies to tagRel, briskTagFlag and updateField.
         */
        @JSONField(name = "leafFlag")
        private Object leafFlag;
        @JSONField(name = "level")
        private Integer level;
        @JSONField(name = "saasId")
        private String saasId;
        @JSONField(name = "tagName")
        private String tagName;
        @JSONField(name = "tagDefinedId")
        private String tagDefinedId;
        /**
         * The key is matched literally as written in the annotation. Renaming the Java field keeps
         * parsing working, but changing the annotation string changes which key is read.
         */
        @JSONField(name = "tagTyep")
        private String tagTyep;
        @JSONField(name = "tagRel")
        private Object tagRel;
        @JSONField(name = "platformCode")
        private String platformCode;
        @JSONField(name = "effectFlag")
        private Integer effectFlag;
        @JSONField(name = "tagProperty")
        private String tagProperty;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTagDesc() {
            return tagDesc;
        }

        public void setTagDesc(String tagDesc) {
            this.tagDesc = tagDesc;
        }

        public String getParentTag() {
            return parentTag;
        }

        public void setParentTag(String parentTag) {
            this.parentTag = parentTag;
        }

        public Integer getSeq() {
            return seq;
        }

        public void setSeq(Integer seq) {
            this.seq = seq;
        }

        public Object getLeafFlag() {
            return leafFlag;
        }

        public void setLeafFlag(Object leafFlag) {
            this.leafFlag = leafFlag;
        }

        public Integer getLevel() {
            return level;
        }

        public void setLevel(Integer level) {
            this.level = level;
        }

        public String getSaasId() {
            return saasId;
        }

        public void setSaasId(String saasId) {
            this.saasId = saasId;
        }

        public String getTagName() {
            return tagName;
        }

        public void setTagName(String tagName) {
            this.tagName = tagName;
        }

        public String getTagDefinedId() {
            return tagDefinedId;
        }

        public void setTagDefinedId(String tagDefinedId) {
            this.tagDefinedId = tagDefinedId;
        }

        public String getTagTyep() {
            return tagTyep;
        }

        public void setTagTyep(String tagTyep) {
            this.tagTyep = tagTyep;
        }

        public Object getTagRel() {
            return tagRel;
        }

        public void setTagRel(Object tagRel) {
            this.tagRel = tagRel;
        }

        public String getPlatformCode() {
            return platformCode;
        }

        public void setPlatformCode(String platformCode) {
            this.platformCode = platformCode;
        }

        public Integer getEffectFlag() {
            return effectFlag;
        }

        public void setEffectFlag(Integer effectFlag) {
            this.effectFlag = effectFlag;
        }

        public String getTagProperty() {
            return tagProperty;
        }

        public void setTagProperty(String tagProperty) {
            this.tagProperty = tagProperty;
        }

        public Object getBriskTagFlag() {
            return briskTagFlag;
        }

        public void setBriskTagFlag(Object briskTagFlag) {
            this.briskTagFlag = briskTagFlag;
        }

        public Object getUpdateField() {
            return updateField;
        }

        public void setUpdateField(Object updateField) {
            this.updateField = updateField;
        }

        public Integer getClickSeq() {
            return clickSeq;
        }

        public void setClickSeq(Integer clickSeq) {
            this.clickSeq = clickSeq;
        }

        /**
         * These three fields sit after the accessors but are mapped the same way, because
         * declaration order has no effect on parsing.
         */
        @JSONField(name = "briskTagFlag")
        private Object briskTagFlag;
        @JSONField(name = "updateField")
        private Object updateField;
        @JSONField(name = "clickSeq")
        private Integer clickSeq;
    }
}
