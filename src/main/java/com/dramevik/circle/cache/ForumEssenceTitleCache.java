/*
 * Keeps ForumEssenceTitleBean rows in the database through the shared helper. getInstance lazily
 * builds one cache, and its DAO, set in the constructor, goes to the BaseCache insert and query
 * helpers, where a SQLException is printed and ignored.
 */
package com.dramevik.circle.cache;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.dramevik.circle.bean.ForumEssenceTitleBean;

import java.util.List;

public class ForumEssenceTitleCache extends BaseCache<ForumEssenceTitleBean> {
    private Dao<ForumEssenceTitleBean, Integer> dao;
    private static ForumEssenceTitleCache instance;

    public static ForumEssenceTitleCache getInstance(Context context) {
        if (instance == null) {
            instance = new ForumEssenceTitleCache(context);
        }
        return instance;
    }

    public ForumEssenceTitleCache(Context context) {
        super(context);
        initDao();
    }

    /**
     * Stores a null dao when the helper cannot supply a DAO, so later calls on this cache would
     * then throw NullPointerException.
     */
    public Dao<ForumEssenceTitleBean, Integer> initDao() {
        dao = createDao(ForumEssenceTitleBean.class);
        return dao;
    }

    /**
     * 查询全部
     *
     * @return
     */
    public List<ForumEssenceTitleBean> loadAll() {
        return queryAll(dao);
    }

    public void saveAll(List<ForumEssenceTitleBean> list) {
        deleteAll(dao, list);

    }

    /**
     * 保存
     *
     * @param forumEssenceTitleBean
     */
    public void save(ForumEssenceTitleBean forumEssenceTitleBean) {
        insert(dao, forumEssenceTitleBean);
    }
}
