package com.dramevik.circle.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.dramevik.circle.bean.UsedCarAxisCountBean;
import com.dramevik.circle.cache.BaseCache;

import java.util.List;

/**
 * Rows of UsedCarAxisCountBean in the shared database, reached through getInstance. Failures are only logged
 * (see BaseCache), so queryAll gives null when the query fails.
 */
public class UsedCarAxisCountDao extends BaseCache<UsedCarAxisCountBean> {
    private Dao<UsedCarAxisCountBean, Integer> dao;
    private static UsedCarAxisCountDao instance;

    public static UsedCarAxisCountDao getInstance(Context context) {
        if (instance == null) {
            instance = new UsedCarAxisCountDao(context);
        }
        return instance;
    }

    private UsedCarAxisCountDao(Context context) {
        super(context);
        dao = createDao(UsedCarAxisCountBean.class);
    }

    public List<UsedCarAxisCountBean> queryAll() {
        return queryAll(dao);
    }

    public void insert(UsedCarAxisCountBean bean) {
        insert(dao, bean);
    }

    public void deleteAll(List<UsedCarAxisCountBean> list) {
        deleteAll(dao, list);
    }
}
