package com.dramevik.circle.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.dramevik.circle.bean.UsedCarAgeBean;
import com.dramevik.circle.cache.BaseCache;

import java.util.List;

/**
 * Rows of UsedCarAgeBean in the shared database, reached through getInstance. Failures are only logged
 * (see BaseCache), so queryAll gives null when the query fails.
 */
public class UsedCarAgeDao extends BaseCache<UsedCarAgeBean> {
    private Dao<UsedCarAgeBean, Integer> dao;
    private static UsedCarAgeDao instance;

    public static UsedCarAgeDao getInstance(Context context) {
        if (instance == null) {
            instance = new UsedCarAgeDao(context);
        }
        return instance;
    }

    private UsedCarAgeDao(Context context) {
        super(context);
        dao = createDao(UsedCarAgeBean.class);
    }

    public List<UsedCarAgeBean> queryAll() {
        return queryAll(dao);
    }

    public void insert(UsedCarAgeBean bean) {
        insert(dao, bean);
    }

    public void deleteAll(List<UsedCarAgeBean> list) {
        deleteAll(dao, list);
    }
}
