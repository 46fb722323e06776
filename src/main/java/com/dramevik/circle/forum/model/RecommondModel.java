/*
 * Pairs a title string with a list of InterestCircleBean entries; the setters store the given
 * references and the getters return them unchanged.
 */
package com.dramevik.circle.forum.model;

import com.dramevik.circle.bean.BaseBean;
import com.dramevik.circle.bean.InterestCircleBean;

import java.util.List;

public class RecommondModel extends BaseBean {

    private List<InterestCircleBean> forumList;
    private String title;

    public List<InterestCircleBean> getForumList() {
        return forumList;
    }

    public void setForumList(List<InterestCircleBean> forumList) {
        this.forumList = forumList;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
