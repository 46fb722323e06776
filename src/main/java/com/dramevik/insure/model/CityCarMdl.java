package com.dramevik.insure.model;

import com.dramevik.circle.bean.BaseBean;

/**
 * A city of the insurance city list: its id and name, and the plate prefix (carNoName) and code (carNoCode) of its cars.
 */
public class CityCarMdl extends BaseBean {

    private String cityId;
    private String cityName;
    private String carNoName;
    private String carNoCode;

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCarNoName() {
        return carNoName;
    }

    public void setCarNoName(String carNoName) {
        this.carNoName = carNoName;
    }

    public String getCarNoCode() {
        return carNoCode;
    }

    public void setCarNoCode(String carNoCode) {
        this.carNoCode = carNoCode;
    }

}
