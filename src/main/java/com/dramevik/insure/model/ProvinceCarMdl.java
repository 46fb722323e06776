/*
 * Holds one province entry parsed from the picker's JSON: province and city ids, plate fields and
 * an optional nested city list. ProvincePicker uses type as a selection flag and tag to return the
 * chosen city. getCitys makes sure there is always at least one city to list.
 */
package com.dramevik.insure.model;

import com.dramevik.circle.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class ProvinceCarMdl extends BaseBean{
    private String provinName;
    private String provinId;
    private String cityId;
    private String cityShort;
    private String cityName;
    private String carNoName;
    private String carNoCode;
    private String tempId;
    private String pinyin;
    /**
     * ProvincePicker sets this to 1 for the selected province and back to 0 when another is
     * chosen. Any value above zero is drawn highlighted.
     */
    private int    type;
    /**
     * Null or empty when the source entry has no nested cities; getCitys fills it in.
     */
    private List<CityCarMdl> citys;
    private Object tag;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getProvinName() {
        return provinName;
    }

    public void setProvinName(String provinName) {
        this.provinName = provinName;
    }

    public String getProvinId() {
        return provinId;
    }

    public void setProvinId(String provinId) {
        this.provinId = provinId;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityShort() {
        return cityShort;
    }

    public void setCityShort(String cityShort) {
        this.cityShort = cityShort;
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

    public String getTempId() {
        return tempId;
    }

    public void setTempId(String tempId) {
        this.tempId = tempId;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    /**
     * If no cities were supplied, this builds a one-item list from the entry's own cityName,
     * cityId, carNoName and carNoCode and keeps it. Later calls then return the same list, so
     * positions from an adapter built on it point to the same elements.
     */
    public List<CityCarMdl> getCitys() {
        if(citys == null||citys.size()==0){
            citys    = new ArrayList<>();
            CityCarMdl mdl = new CityCarMdl();
            mdl.setCityName(cityName);
            mdl.setCityId(cityId);
            mdl.setCarNoName(carNoName);
            mdl.setCarNoCode(carNoCode);
            citys.add(0,mdl);
        }
        return citys;
    }

    public void setCitys(List<CityCarMdl> citys) {
        this.citys = citys;
    }

    /**
     * The city chosen in ProvincePicker; null until a city is tapped.
     */
    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
