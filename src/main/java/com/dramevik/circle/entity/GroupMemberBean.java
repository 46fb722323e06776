/*
 * Holds one list entry as four Strings, each with a plain getter and setter and no validation.
 * Nothing here derives sortLetters from name or keeps the two in step.
 */
package com.dramevik.circle.entity;

import java.io.Serializable;

/**
 * Plain data holder, filled field by field in ClubListFragment.
 */
public class GroupMemberBean implements Serializable {

    /**
     * Callers that group or sort by this value must set it themselves; changing name leaves it as
     * it was.
     */
    private String sortLetters;
    private String name;
    private String sortImageUrl;
    private String sortId;

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortImageUrl() {
        return sortImageUrl;
    }

    public void setSortImageUrl(String sortImageUrl) {
        this.sortImageUrl = sortImageUrl;
    }

    public String getSortId() {
        return sortId;
    }

    public void setSortId(String sortId) {
        this.sortId = sortId;
    }
}
