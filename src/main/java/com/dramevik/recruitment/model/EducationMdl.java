/*
 * Holds one education level's id and name as strings with plain getters and setters; neither value
 * is checked, so either stays null until set.
 */
package com.dramevik.recruitment.model;

import com.dramevik.circle.bean.BaseBean;

/**
 * An education level of the resume dictionaries: its id and name.
 */
public class EducationMdl extends BaseBean {

    private String educationId;
    private String educationName;

    public String getEducationId() {
        return educationId;
    }

    public void setEducationId(String educationId) {
        this.educationId = educationId;
    }

    public String getEducationName() {
        return educationName;
    }

    public void setEducationName(String educationName) {
        this.educationName = educationName;
    }

}
