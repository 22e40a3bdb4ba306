/*
 * Set once through the constructor with no getters; the children list is kept by reference, so
 * later changes by the caller show through.
 */
package com.example.vtion.lanzhanggui.beans.parameters;

import java.util.ArrayList;

/**
 * A group of lessons with a header and a footer.
 */
public class FatherVideoBean {
    private String header;
    private String footer;
    private ArrayList<SonVideoBean> children;

    public FatherVideoBean(String header, String footer, ArrayList<SonVideoBean> children) {
        this.header = header;
        this.footer = footer;
        this.children = children;
    }
}
