/*
 * Describes one province entry as an id, a region tag and a name, all text. Equality and hashing
 * look only at the province name, so entries with the same name count as one in sets and maps,
 * whatever their id or tag.
 */
package com.dramevik.circle.entity;

import java.io.Serializable;
import java.util.Objects;

/**
 * Plain data holder, filled field by field in AreaDataHelper, AreaListActivity, AreaPager.
 */
public class ProvinceDetailEntity implements Serializable {

    private String provinceId;
    private String regionTag;
    private String province;

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getRegionTag() {
        return regionTag;
    }

    public void setRegionTag(String regionTag) {
        this.regionTag = regionTag;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    @Override
    public boolean equals(Object o) {
        // Only the name is compared. For example, {id "1", "A"} and {id "2", "A"} are equal, and
        // two entries whose names are both null are equal too.
        return o instanceof ProvinceDetailEntity && Objects.equals(province, ((ProvinceDetailEntity) o).province);
    }

    @Override
    public int hashCode() {
        // Uses the same single field as equals, so equal entries always hash alike; a null name
        // hashes to 0.
        return Objects.hashCode(province);
    }
}
