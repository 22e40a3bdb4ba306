/*
 * Builds the group-and-child lists that feed an expandable video list. getGroups makes placeholder
 * groups whose labels are numbered from 1. getExpandableGroups turns a server course reply into
 * chapter groups. Each of those groups is expanded and holds one child per sub-chapter, and the
 * child whose id matches the reply's current chapter id is flagged as current.
 */
package com.example.vtion.lanzhanggui.model;

import com.example.vtion.lanzhanggui.beans.parameters.CourseVideoInfoBean;
import com.example.vtion.lanzhanggui.beans.parameters.ExpandableFatherVideoBean;
import com.example.vtion.lanzhanggui.beans.parameters.FatherVideoBean;
import com.example.vtion.lanzhanggui.beans.parameters.SonVideoBean;

import java.util.ArrayList;
import java.util.List;

public class GroupModel {

    /**
     * 手动创建组数据
     *
     * @param num      组个数
     * @param childNum 每组子列表个数
     */
    public static ArrayList<FatherVideoBean> getGroups(int num, int childNum) {
        ArrayList<FatherVideoBean> list = new ArrayList<>();
        // For i = 0 and j = 1 the child label is "第1组第2项". num = 2 with childNum = 3 gives two
        // groups of three children each. A num of zero or less gives an empty list, and a childNum
        // of zero or less gives groups with no children.
        for (int i = 0; i < num; i++) {
            ArrayList<SonVideoBean> children = new ArrayList<>();
            for (int j = 0; j < childNum; j++) {
                children.add(new SonVideoBean("第" + (i + 1) + "组第" + (j + 1) + "项"));
            }
            list.add(new FatherVideoBean("第" + (i + 1) + "组头部", "第" + (i + 1) + "组尾部", children));
        }
        return list;
    }

    /**
     * 服务器请求数据处理
     */
    public static ArrayList<ExpandableFatherVideoBean> getExpandableGroups(CourseVideoInfoBean videoInfoBean) {
        ArrayList<ExpandableFatherVideoBean> expandableFatherVideoBeans = new ArrayList<>();
        List<CourseVideoInfoBean.CourseChapterListBean> courseChapterList = videoInfoBean.getCourseChapterList();
        // The current chapter id is read once, before the loop. If getCurrentChapter returns null,
        // this line throws before any group is built.
        String currentId = videoInfoBean.getCurrentChapter().getId();
        for (int i = 0; i < courseChapterList.size(); i++) {
            ArrayList<SonVideoBean> children = new ArrayList<>();
            ExpandableFatherVideoBean expandableFatherVideoBean = new ExpandableFatherVideoBean();
            CourseVideoInfoBean.CourseChapterListBean courseChapterListBean = courseChapterList.get(i);
            expandableFatherVideoBean.setHeader(courseChapterListBean.getChapterName());
            // Every chapter group starts expanded.
            expandableFatherVideoBean.setExpand(true);
            List<CourseVideoInfoBean.CourseChapterListBean.ChildrenlistBean> courseChildChapterList = courseChapterListBean.getCourseChildChapterList();
            for (int j = 0; j < courseChildChapterList.size(); j++) {
                SonVideoBean sonVideoBean = new SonVideoBean();
                CourseVideoInfoBean.CourseChapterListBean.ChildrenlistBean childrenlistBean = courseChildChapterList.get(j);
                String contentName = childrenlistBean.getContentName();
                String contentTime = childrenlistBean.getContentTime();
                String childContentTime = childrenlistBean.getChildContentTime();
                sonVideoBean.setChild(contentName);
                sonVideoBean.setVideoLength(contentTime);
                sonVideoBean.setChildContentTime(childContentTime);
                // Each child starts as not playable; nothing in this method sets it to true.
                sonVideoBean.setCanPlay(false);
                // equals is called on the child's id, so a null child id throws here. A null
                // currentId just leaves every child non-current.
                if (childrenlistBean.getId().equals(currentId)) {
                    sonVideoBean.setCurrentCourse(true);
                } else {
                    sonVideoBean.setCurrentCourse(false);
                }
                sonVideoBean.setId(childrenlistBean.getId());
                children.add(sonVideoBean);
            }
            expandableFatherVideoBean.setChildren(children);
            expandableFatherVideoBeans.add(expandableFatherVideoBean);
        }
        return expandableFatherVideoBeans;
    }
}
