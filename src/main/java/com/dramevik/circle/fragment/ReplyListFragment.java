/*
 * Reuses all of PostListFragment's paging and list handling, changing only the operation sent and
 * the empty-list text.
 */
package com.dramevik.circle.fragment;

/**
 * 个人中心 - 回帖列表：参数 "uid" 指定的用户回复过的帖子
 */
public class ReplyListFragment extends PostListFragment {

    @Override
    protected String getOperation() {
        return "friendreply";
    }

    @Override
    protected String getEmptyText() {
        return "还没有回帖哦~";
    }
}
