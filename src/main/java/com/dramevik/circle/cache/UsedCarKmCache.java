/*
 * Stores UsedCarKmBean rows in the local database. The constructor is private, so getInstance
 * creates the one cache, whose DAO goes to each BaseCache helper.
 */
package com.dramevik.circle.cache;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.dramevik.circle.bean.UsedCarKmBean;

import java.util.List;

public class UsedCarKmCache extends BaseCache<UsedCarKmBean> {
    private Dao<UsedCarKmBean, Integer> dao;
    private static UsedCarKmCache instance;

    public static UsedCarKmCache getInstance(Context context) {
        if (instance == null) {
            instance = new UsedCarKmCache(context);
        }
        return instance;
    }

    private UsedCarKmCache(Context context) {
        super(context);
        initDao();
    }

    private Dao<UsedCarKmBean, Integer> initDao() {
        dao = createDao(UsedCarKmBean.class);
        return dao;
    }

    /**
     * Returns an empty list for an empty table, and null if the query fails.
     */
    public List<UsedCarKmBean> loadAll() {
        return queryAll(dao);
    }

    public void saveAll(List<UsedCarKmBean> list) {
        deleteAll(dao, list);
    }


    public void save(UsedCarKmBean usedCarKmBean) {
        insert(dao, usedCarKmBean);
    }



}
