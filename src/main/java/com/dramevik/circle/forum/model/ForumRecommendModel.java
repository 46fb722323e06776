/*
 * Groups recommended circles under a name and a type, holding the circles as a list of
 * ForumRecommendItemModel.
 */
package com.dramevik.circle.forum.model;

import java.io.Serializable;
import java.util.List;

/**
 * Plain data holder, filled field by field in ForumHottestFragment, HottestFragment.
 */
public class ForumRecommendModel implements Serializable {

    private String groupName;
    private List<ForumRecommendItemModel> groupList;
    private String groupType;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by a caller show in this model;
     * it is null until setGroupList is called.
     */
    public List<ForumRecommendItemModel> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<ForumRecommendItemModel> groupList) {
        this.groupList = groupList;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }
}
