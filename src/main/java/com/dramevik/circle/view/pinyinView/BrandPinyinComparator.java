/*
 * Orders forum entities by the letter in their extra field through
 * PinyinComparator.compareLetters, so "@" comes first and "#" last.
 */
package com.dramevik.circle.view.pinyinView;

import com.dramevik.circle.entity.ForumInfoEntity;

import java.util.Comparator;

/**
 * 按拼音首字母（存在extra中）排序品牌：A到Z，"#"排在最后
 */
public class BrandPinyinComparator implements Comparator<ForumInfoEntity> {

    @Override
    public int compare(ForumInfoEntity o1, ForumInfoEntity o2) {
        return PinyinComparator.compareLetters(o1.getExtra(), o2.getExtra());
    }
}
