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

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getFooter() {
        return footer;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public ArrayList<SonVideoBean> getChildren() {
        return children;
    }

    public void setChildren(ArrayList<SonVideoBean> children) {
        this.children = children;
    }
}
