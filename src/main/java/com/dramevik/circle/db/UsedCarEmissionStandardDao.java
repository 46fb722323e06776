package com.dramevik.circle.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.dramevik.circle.bean.UsedCarEmissionStandardBean;
import com.dramevik.circle.cache.BaseCache;

import java.util.List;

/**
 * Rows of UsedCarEmissionStandardBean in the shared database, reached through getInstance. Failures are only logged
 * (see BaseCache), so queryAll gives null when the query fails.
 */
public class UsedCarEmissionStandardDao extends BaseCache<UsedCarEmissionStandardBean> {
    private Dao<UsedCarEmissionStandardBean, Integer> dao;
    private static UsedCarEmissionStandardDao instance;

    public static UsedCarEmissionStandardDao getInstance(Context context) {
        if (instance == null) {
            instance = new UsedCarEmissionStandardDao(context);
        }
        return instance;
    }

    private UsedCarEmissionStandardDao(Context context) {
        super(context);
        dao = createDao(UsedCarEmissionStandardBean.class);
    }

    public List<UsedCarEmissionStandardBean> queryAll() {
        return queryAll(dao);
    }

    public void insert(UsedCarEmissionStandardBean bean) {
        insert(dao, bean);
    }

    public void deleteAll(List<UsedCarEmissionStandardBean> list) {
        deleteAll(dao, list);
    }
}
