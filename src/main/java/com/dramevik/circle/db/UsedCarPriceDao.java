package com.dramevik.circle.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.dramevik.circle.bean.UsedCarPriceBean;
import com.dramevik.circle.cache.BaseCache;

import java.util.List;

/**
 * Rows of UsedCarPriceBean in the shared database, reached through getInstance. Failures are only logged
 * (see BaseCache), so queryAll gives null when the query fails.
 */
public class UsedCarPriceDao extends BaseCache<UsedCarPriceBean> {
    private Dao<UsedCarPriceBean, Integer> dao;
    private static UsedCarPriceDao instance;

    public static UsedCarPriceDao getInstance(Context context) {
        if (instance == null) {
            instance = new UsedCarPriceDao(context);
        }
        return instance;
    }

    private UsedCarPriceDao(Context context) {
        super(context);
        dao = createDao(UsedCarPriceBean.class);
    }

    public List<UsedCarPriceBean> queryAll() {
        return queryAll(dao);
    }

    public void insert(UsedCarPriceBean bean) {
        insert(dao, bean);
    }

    public void deleteAll(List<UsedCarPriceBean> list) {
        deleteAll(dao, list);
    }
}
