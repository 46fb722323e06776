package com.dramevik.circle.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.dramevik.circle.bean.UsedCarKmBean;
import com.dramevik.circle.cache.BaseCache;

import java.util.List;

/**
 * Rows of UsedCarKmBean in the shared database, reached through getInstance. Failures are only logged
 * (see BaseCache), so queryAll gives null when the query fails.
 */
public class UsedCarKmDao extends BaseCache<UsedCarKmBean> {
    private Dao<UsedCarKmBean, Integer> dao;
    private static UsedCarKmDao instance;

    public static UsedCarKmDao getInstance(Context context) {
        if (instance == null) {
            instance = new UsedCarKmDao(context);
        }
        return instance;
    }

    private UsedCarKmDao(Context context) {
        super(context);
        dao = createDao(UsedCarKmBean.class);
    }

    public List<UsedCarKmBean> queryAll() {
        return queryAll(dao);
    }

    public void insert(UsedCarKmBean bean) {
        insert(dao, bean);
    }

    public void deleteAll(List<UsedCarKmBean> list) {
        deleteAll(dao, list);
    }
}
