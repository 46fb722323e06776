/*
 * Orders GroupMemberBean items by their sort letters, putting "@" first, "#" last and every other
 * key in plain String order.
 */
package com.dramevik.circle.utils;

import com.dramevik.circle.entity.GroupMemberBean;

import java.util.Comparator;

public class IndexKeyComparator implements Comparator {

    @Override
    public int compare(Object groupMemberBean1, Object groupMemberBean2) {

        // A raw Comparator: an argument that is not a GroupMemberBean throws ClassCastException at
        // this cast.
        return compareIndexKeys((GroupMemberBean) groupMemberBean1 , (GroupMemberBean) groupMemberBean2);
    }


    public int compareIndexKeys(GroupMemberBean groupMemberBean1, GroupMemberBean groupMemberBean2) {

        // Equal keys return 0 before the special cases, so two "@" or two "#" entries compare as
        // equal instead of -1.
        if(groupMemberBean1.getSortLetters().equals(groupMemberBean2.getSortLetters())){
            return 0;
        }
        // "@" 排在最前，"#" 排在最后
        if(groupMemberBean1.getSortLetters().equals("@") || groupMemberBean2.getSortLetters().equals("#") ){
            return -1;
        }
        if(groupMemberBean1.getSortLetters().equals("#") || groupMemberBean2.getSortLetters().equals("@") ){
            return 1;
        }
        // 比较索引关键字
        return groupMemberBean1.getSortLetters().compareTo(groupMemberBean2.getSortLetters());
    }


}
