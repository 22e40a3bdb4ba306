/*
 * Describes one list item with an id, a child label, two time strings and two flags; every field
 * starts null or false and changes only through a setter.
 */
package com.example.vtion.lanzhanggui.beans.parameters;

/**
 * One lesson (child item) in the course list.
 */
public class SonVideoBean {
    private String id;
    private String child;
    private String videoLength;
    private String childContentTime;
    private boolean canPlay;
    private boolean currentCourse;

    /**
     * Leaves every field at its default: null strings and false flags.
     */
    public SonVideoBean() {
    }

    /**
     * Sets only child; id, the time strings and both flags keep their defaults until their setters
     * run.
     */
    public SonVideoBean(String child) {
        this.child = child;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChild() {
        return child;
    }

    public void setChild(String child) {
        this.child = child;
    }

    /**
     * Unlike childContentTime, videoLength has a setter but no getter in this class.
     */
    public void setVideoLength(String videoLength) {
        this.videoLength = videoLength;
    }

    public String getChildContentTime() {
        return childContentTime;
    }

    public void setChildContentTime(String childContentTime) {
        this.childContentTime = childContentTime;
    }

    public void setCanPlay(boolean canPlay) {
        this.canPlay = canPlay;
    }

    /**
     * currentCourse and canPlay are independent flags; nothing here keeps them consistent with
     * each other.
     */
    public boolean isCurrentCourse() {
        return currentCourse;
    }

    public void setCurrentCourse(boolean currentCourse) {
        this.currentCourse = currentCourse;
    }
}
