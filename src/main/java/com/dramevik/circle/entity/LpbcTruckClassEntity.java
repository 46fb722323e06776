/*
 * Holds two id-and-name pairs, one for the subclass and one for the car class, all plain Strings
 * with getters and setters and no validation.
 */
package com.dramevik.circle.entity;

import java.io.Serializable;

/**
 * Plain data holder, filled field by field in TruckClassPager.
 */
public class LpbcTruckClassEntity implements Serializable {

    private String subclassName;
    private String subclassId;
    /**
     * Set independently of subclassId. Nothing here checks that the two ids belong together, so
     * callers that fill both must keep them matched.
     */
    private String carClassId;
    private String carClassName;

    public String getSubclassName() {
        return subclassName;
    }

    public void setSubclassName(String subclassName) {
        this.subclassName = subclassName;
    }

    public String getSubclassId() {
        return subclassId;
    }

    public void setSubclassId(String subclassId) {
        this.subclassId = subclassId;
    }

    public String getCarClassId() {
        return carClassId;
    }

    public void setCarClassId(String carClassId) {
        this.carClassId = carClassId;
    }

    public String getCarClassName() {
        return carClassName;
    }

    public void setCarClassName(String carClassName) {
        this.carClassName = carClassName;
    }
}
