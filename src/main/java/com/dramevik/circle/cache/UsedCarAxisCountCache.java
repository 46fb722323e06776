/*
 * Reads and writes UsedCarAxisCountBean rows through the shared database helper. A private
 * constructor leaves getInstance as the only way to get the cache, which fetches its DAO once and
 * forwards it to the BaseCache helpers.
 */
package com.dramevik.circle.cache;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.dramevik.circle.bean.UsedCarAxisCountBean;

import java.util.List;

public class UsedCarAxisCountCache extends BaseCache<UsedCarAxisCountBean> {
    private Dao<UsedCarAxisCountBean, Integer> dao;
    private static UsedCarAxisCountCache instance;

    public static UsedCarAxisCountCache getInstance(Context context) {
        if (instance == null) {
            instance = new UsedCarAxisCountCache(context);
        }
        return instance;
    }

    private UsedCarAxisCountCache(Context context) {
        super(context);
        initDao();
    }

    private Dao<UsedCarAxisCountBean, Integer> initDao() {
        dao = createDao(UsedCarAxisCountBean.class);
        return dao;
    }

    /**
     * Returns an empty list when nothing is stored, and null when the query fails.
     */
    public List<UsedCarAxisCountBean> loadAll() {
        return queryAll(dao);
    }

    public void saveAll(List<UsedCarAxisCountBean> list) {
        deleteAll(dao, list);

    }

    public void save(UsedCarAxisCountBean usedCarAxisCountBean) {
        insert(dao, usedCarAxisCountBean);
    }

}
