/*
 * Holds one job state as two strings, an id and a name, which are stored and returned unchanged
 * through plain getters and setters on top of BaseBean.
 */
package com.dramevik.recruitment.model;

import com.dramevik.circle.bean.BaseBean;

public class JobStateMdl extends BaseBean {

    private String jobStateId;
    private String jobStateName;

    public String getJobStateId() {
        return jobStateId;
    }

    public void setJobStateId(String jobStateId) {
        this.jobStateId = jobStateId;
    }

    public String getJobStateName() {
        return jobStateName;
    }

    public void setJobStateName(String jobStateName) {
        this.jobStateName = jobStateName;
    }
}
