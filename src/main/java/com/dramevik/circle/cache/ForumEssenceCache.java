/*
 * Persists ForumEssenceBean rows and lets callers pick or remove them by a column value. A shared
 * instance keeps one DAO from the constructor and forwards it to the BaseCache helpers, which
 * swallow SQL errors after printing them.
 */
package com.dramevik.circle.cache;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.dramevik.circle.bean.ForumEssenceBean;

import java.util.List;

public class ForumEssenceCache extends BaseCache<ForumEssenceBean> {
    private Dao<ForumEssenceBean, Integer> dao;
    private static ForumEssenceCache instance;

    public static ForumEssenceCache getInstance(Context context) {
        if (instance == null) {
            instance = new ForumEssenceCache(context);
        }
        return instance;
    }

    public ForumEssenceCache(Context context) {
        super(context);
        initDao();
    }

    public Dao<ForumEssenceBean, Integer> initDao() {
        dao = createDao(ForumEssenceBean.class);
        return dao;
    }


    /**
     * 单条件查询
     */
    public List<ForumEssenceBean> findByField(String fieldName, Object fieldValue) {
        // Passes the column name and value straight to a single equality condition. The result is
        // every match, an empty list when none match, or null if SQL fails.
        return queryByField(dao, fieldName, fieldValue);
    }

    public void saveAll(List<ForumEssenceBean> list) {
        deleteAll(dao, list);

    }

    public void deleteByField(String fieldName, Object fieldValue) {
        // Deletes only the rows whose column fieldName equals fieldValue; every other row stays in
        // the table.
        deleteWhere(dao, fieldName, fieldValue);
    }

    /**
     * 保存
     *
     * @param forumEssenceBean
     */
    public void save(ForumEssenceBean forumEssenceBean) {
        insert(dao, forumEssenceBean);
    }
}
