/*
 * Holds one chapter's header text, an expand flag and its lesson list; VideoListAdapter reads
 * getHeader for header rows and getChildren for lesson rows, treating a null list as no lessons.
 */
package com.example.vtion.lanzhanggui.beans.parameters;

import java.util.ArrayList;

/**
 * A chapter of the course list that can be expanded or collapsed.
 */
public class ExpandableFatherVideoBean {
    private String header;
    private boolean expand;
    private ArrayList<SonVideoBean> children;

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public ArrayList<SonVideoBean> getChildren() {
        return children;
    }

    public void setChildren(ArrayList<SonVideoBean> children) {
        this.children = children;
    }
}
