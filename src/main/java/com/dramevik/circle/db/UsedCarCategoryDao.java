package com.dramevik.circle.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.dramevik.circle.bean.UsedCarCategoryBean;
import com.dramevik.circle.cache.BaseCache;

import java.util.List;

/**
 * Rows of UsedCarCategoryBean in the shared database, reached through getInstance. Failures are only logged
 * (see BaseCache), so queryAll gives null when the query fails.
 */
public class UsedCarCategoryDao extends BaseCache<UsedCarCategoryBean> {
    private Dao<UsedCarCategoryBean, Integer> dao;
    private static UsedCarCategoryDao instance;

    public static UsedCarCategoryDao getInstance(Context context) {
        if (instance == null) {
            instance = new UsedCarCategoryDao(context);
        }
        return instance;
    }

    private UsedCarCategoryDao(Context context) {
        super(context);
        dao = createDao(UsedCarCategoryBean.class);
    }

    public List<UsedCarCategoryBean> queryAll() {
        return queryAll(dao);
    }

    public void insert(UsedCarCategoryBean bean) {
        insert(dao, bean);
    }

    public void deleteAll(List<UsedCarCategoryBean> list) {
        deleteAll(dao, list);
    }
}
