package com.dramevik.recruitment.model;

import com.dramevik.circle.bean.BaseBean;

/**
 * A province of the job dictionaries: its id and name, parsed from the server's province list.
 */
public class ProvienceMdl extends BaseBean {

    private String proviceId;
    private String proviceName;

    public String getProviceId() {
        return proviceId;
    }

    public void setProviceId(String proviceId) {
        this.proviceId = proviceId;
    }

    public String getProviceName() {
        return proviceName;
    }

    public void setProviceName(String proviceName) {
        this.proviceName = proviceName;
    }

}
