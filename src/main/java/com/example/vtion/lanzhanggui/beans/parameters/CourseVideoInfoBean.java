/*
 * Maps the page's course JSON onto a tree of beans: course-wide flags and counters at the top, a
 * currentChapter object, and courseChapterList, where each chapter holds a courseChildChapterList
 * of lessons. fastjson fills every level through the setters, so each setter's name sets the JSON
 * key it reads; a missing key leaves an object or list null and a primitive at 0 or false.
 * ChapterBean's fields are inherited by both the current-chapter bean and the lesson bean, so one
 * key set serves both.
 */
package com.example.vtion.lanzhanggui.beans.parameters;

import java.util.List;

/**
 * Course and chapters handed over by the page as JSON (parsed with fastjson in VideoPlayerActivity).
 */
public class CourseVideoInfoBean {
    /**
     * Null when the JSON has no currentChapter object; being a CurrentChapterBean, it also carries
     * positions and its own rate.
     */
    private CurrentChapterBean currentChapter;
    /**
     * Boxed Integers, so the list may hold nulls if the JSON array does; unboxing such an entry
     * throws NullPointerException.
     */
    private List<Integer> validationTimeList;
    /**
     * A primitive, so an absent key reads as false.
     */
    private boolean needVerify;
    private List<CourseChapterListBean> courseChapterList;
    /**
     * Kept as a String, not a boolean, so comparisons must be on the text the page sends.
     */
    private String isMultiPart;
    private String type;
    private String compulsoryWatchRecord;
    /**
     * Primitive ints default to 0 when the key is absent, and that 0 cannot be told apart from one
     * the page sent.
     */
    private int serialFlag;
    private int isFollowed;
    /**
     * The getters are getLikeState and getCollectState rather than is-prefixed, while the setters
     * setLikeState and setCollectState still fix the keys likeState and collectState.
     */
    private boolean likeState;
    private boolean collectState;
    private String studyCount;
    /**
     * A float kept apart from the currentRate inside currentChapter; each is filled from its own
     * key.
     */
    private float currentRate;
    private CreatorMessageBean creatorMessage;
    /**
     * A long here, whereas ChapterBean's duration is an int; the two are separate fields read from
     * separate objects.
     */
    private long duration;
    private String implementType;
    /**
     * Like the other flag-style values below (coursePay, coursePurchaseState, freeView, isSelf),
     * held as text rather than parsed.
     */
    private String coursePay;
    private String coursePurchaseState;
    private String freeView;
    private String isSelf;
    /**
     * An int read from freeViewTime; 0 when the key is absent.
     */
    private int freeViewTime;

    /**
     * Returns the bean held, not a copy, so changes through it alter this object.
     */
    public CurrentChapterBean getCurrentChapter() {
        return currentChapter;
    }

    public void setCurrentChapter(CurrentChapterBean currentChapter) {
        this.currentChapter = currentChapter;
    }

    public List<Integer> getValidationTimeList() {
        return validationTimeList;
    }

    public void setValidationTimeList(List<Integer> validationTimeList) {
        this.validationTimeList = validationTimeList;
    }

    public boolean isNeedVerify() {
        return needVerify;
    }

    public void setNeedVerify(boolean needVerify) {
        this.needVerify = needVerify;
    }

    /**
     * Returns the list held, not a copy; edits to it change this bean's data.
     */
    public List<CourseChapterListBean> getCourseChapterList() {
        return courseChapterList;
    }

    public void setCourseChapterList(List<CourseChapterListBean> courseChapterList) {
        this.courseChapterList = courseChapterList;
    }

    public String getIsMultiPart() {
        return isMultiPart;
    }

    public void setIsMultiPart(String isMultiPart) {
        this.isMultiPart = isMultiPart;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCompulsoryWatchRecord() {
        return compulsoryWatchRecord;
    }

    public void setCompulsoryWatchRecord(String compulsoryWatchRecord) {
        this.compulsoryWatchRecord = compulsoryWatchRecord;
    }

    public int getSerialFlag() {
        return serialFlag;
    }

    public void setSerialFlag(int serialFlag) {
        this.serialFlag = serialFlag;
    }

    public int getIsFollowed() {
        return isFollowed;
    }

    public void setIsFollowed(int isFollowed) {
        this.isFollowed = isFollowed;
    }

    public boolean getLikeState() {
        return likeState;
    }

    public void setLikeState(boolean likeState) {
        this.likeState = likeState;
    }

    public boolean getCollectState() {
        return collectState;
    }

    public void setCollectState(boolean collectState) {
        this.collectState = collectState;
    }

    public String getStudyCount() {
        return studyCount;
    }

    public void setStudyCount(String studyCount) {
        this.studyCount = studyCount;
    }

    public float getCurrentRate() {
        return currentRate;
    }

    public void setCurrentRate(float currentRate) {
        this.currentRate = currentRate;
    }

    public CreatorMessageBean getCreatorMessage() {
        return creatorMessage;
    }

    public void setCreatorMessage(CreatorMessageBean creatorMessage) {
        this.creatorMessage = creatorMessage;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getImplementType() {
        return implementType;
    }

    public void setImplementType(String implementType) {
        this.implementType = implementType;
    }

    public String getCoursePay() {
        return coursePay;
    }

    public void setCoursePay(String coursePay) {
        this.coursePay = coursePay;
    }

    public String getCoursePurchaseState() {
        return coursePurchaseState;
    }

    public void setCoursePurchaseState(String coursePurchaseState) {
        this.coursePurchaseState = coursePurchaseState;
    }

    public String getFreeView() {
        return freeView;
    }

    public void setFreeView(String freeView) {
        this.freeView = freeView;
    }

    public String getIsSelf() {
        return isSelf;
    }

    public void setIsSelf(String isSelf) {
        this.isSelf = isSelf;
    }

    public int getFreeViewTime() {
        return freeViewTime;
    }

    public void setFreeViewTime(int freeViewTime) {
        this.freeViewTime = freeViewTime;
    }

    /**
     * The fields a current chapter and a lesson of the list share (the page's keys).
     */
    public static class ChapterBean {
        /**
         * Every field here is inherited by CurrentChapterBean and ChildrenlistBean, so fastjson
         * fills the same keys on both, and a field added here appears in both JSON mappings.
         */
        private String id;
        private String chapterName;
        private String chapterNo;
        /**
         * Held as plain text; nothing here checks that it forms a usable address.
         */
        private String contentAddress;
        private String contentNo;
        /**
         * The lesson bean adds childContentTime alongside this inherited contentTime; the two are
         * separate keys.
         */
        private String contentTime;
        private String createdate;
        private int duration;
        private String freeView;
        private String modifydate;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getChapterName() {
            return chapterName;
        }

        public void setChapterName(String chapterName) {
            this.chapterName = chapterName;
        }

        public String getChapterNo() {
            return chapterNo;
        }

        public void setChapterNo(String chapterNo) {
            this.chapterNo = chapterNo;
        }

        public String getContentAddress() {
            return contentAddress;
        }

        public void setContentAddress(String contentAddress) {
            this.contentAddress = contentAddress;
        }

        public String getContentNo() {
            return contentNo;
        }

        public void setContentNo(String contentNo) {
            this.contentNo = contentNo;
        }

        public String getContentTime() {
            return contentTime;
        }

        public void setContentTime(String contentTime) {
            this.contentTime = contentTime;
        }

        public String getCreatedate() {
            return createdate;
        }

        public void setCreatedate(String createdate) {
            this.createdate = createdate;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public String getFreeView() {
            return freeView;
        }

        public void setFreeView(String freeView) {
            this.freeView = freeView;
        }

        public String getModifydate() {
            return modifydate;
        }

        public void setModifydate(String modifydate) {
            this.modifydate = modifydate;
        }
    }

    public static class CurrentChapterBean extends ChapterBean {
        /**
         * Two ints set from the keys groupPosition and childrenPosition; the second key is
         * childrenPosition, not childPosition.
         */
        private int groupPosition;
        private int childrenPosition;
        /**
         * Its own field, not inherited, so a chapter's rate and the course's rate can differ.
         */
        private float currentRate;

        public int getGroupPosition() {
            return groupPosition;
        }

        public void setGroupPosition(int groupPosition) {
            this.groupPosition = groupPosition;
        }

        public int getChildrenPosition() {
            return childrenPosition;
        }

        public void setChildrenPosition(int childrenPosition) {
            this.childrenPosition = childrenPosition;
        }

        public float getCurrentRate() {
            return currentRate;
        }

        public void setCurrentRate(float currentRate) {
            this.currentRate = currentRate;
        }
    }

    public static class CourseChapterListBean {
        private String id;
        private String chapterName;
        private String contentTime;
        /**
         * The lesson list arrives under the key courseChildChapterList; null when the chapter has
         * no such array.
         */
        private List<ChildrenlistBean> courseChildChapterList;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getChapterName() {
            return chapterName;
        }

        public void setChapterName(String chapterName) {
            this.chapterName = chapterName;
        }

        public String getContentTime() {
            return contentTime;
        }

        public void setContentTime(String contentTime) {
            this.contentTime = contentTime;
        }

        public List<ChildrenlistBean> getCourseChildChapterList() {
            return courseChildChapterList;
        }

        public void setCourseChildChapterList(List<ChildrenlistBean> courseChildChapterList) {
            this.courseChildChapterList = courseChildChapterList;
        }

        /**
         * Nested inside CourseChapterListBean and extends ChapterBean, so each lesson has all
         * chapter fields plus three strings of its own.
         */
        public static class ChildrenlistBean extends ChapterBean {
            private String contentName;
            private String childContentTime;
            /**
             * Text, not a number; any numeric use has to parse it.
             */
            private String studyProgress;

            public String getContentName() {
                return contentName;
            }

            public void setContentName(String contentName) {
                this.contentName = contentName;
            }

            public String getChildContentTime() {
                return childContentTime;
            }

            public void setChildContentTime(String childContentTime) {
                this.childContentTime = childContentTime;
            }

            public String getStudyProgress() {
                return studyProgress;
            }

            public void setStudyProgress(String studyProgress) {
                this.studyProgress = studyProgress;
            }
        }
    }

    /**
     * Only the head string is mapped; fastjson skips any other keys of the creatorMessage object.
     */
    public static class CreatorMessageBean {
        private String head;

        public String getHead() {
            return head;
        }

        public void setHead(String head) {
            this.head = head;
        }
    }
}
