/*
 * Orders province and used-car brand entries by their index letter, which letterOf reads, and
 * shares its letter rule with BrandPinyinComparator.
 */
package com.dramevik.circle.view.pinyinView;

import com.dramevik.circle.entity.ProvinceDetailEntity;
import com.dramevik.circle.usedcar.model.UsedCarBrand;

import java.util.Comparator;

/**
 * 按拼音首字母排序省份和二手车品牌：A到Z，"#"排在最后
 */
public class PinyinComparator implements Comparator<Object> {

    @Override
    public int compare(Object o1, Object o2) {
        return compareLetters(letterOf(o1), letterOf(o2));
    }

    private static String letterOf(Object o) {
        if (o instanceof ProvinceDetailEntity) {
            return ((ProvinceDetailEntity) o).getRegionTag();
        }
        if (o instanceof UsedCarBrand) {
            return ((UsedCarBrand) o).getSortLetter();
        }
        return null;
    }

    /**
     * "@" sorts first and "#" last; other letters alphabetically.
     */
    static int compareLetters(String l1, String l2) {
        // Both letters must be non-null. Example: "A" vs "#" returns -1, "#" vs "A" returns 1, and
        // a pair of equal "@" or "#" letters returns 0.
        if (l1.equals("@") || l2.equals("#")) {
            return l1.equals(l2) ? 0 : -1;
        } else if (l1.equals("#") || l2.equals("@")) {
            return 1;
        } else {
            return l1.compareTo(l2);
        }
    }
}
