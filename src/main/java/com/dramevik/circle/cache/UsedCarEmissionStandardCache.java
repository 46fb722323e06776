/*
 * Persists UsedCarEmissionStandardBean rows through the shared database helper. The private
 * constructor means getInstance alone creates the cache, which stores one DAO and passes it to the
 * BaseCache insert and query helpers, where failures are printed and swallowed.
 */
package com.dramevik.circle.cache;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.dramevik.circle.bean.UsedCarEmissionStandardBean;

import java.util.List;

public class UsedCarEmissionStandardCache extends BaseCache<UsedCarEmissionStandardBean> {
    private Dao<UsedCarEmissionStandardBean, Integer> dao;
    private static UsedCarEmissionStandardCache instance;

    public static UsedCarEmissionStandardCache getInstance(Context context) {
        if (instance == null) {
            instance = new UsedCarEmissionStandardCache(context);
        }
        return instance;
    }

    private UsedCarEmissionStandardCache(Context context) {
        super(context);
        initDao();
    }

    /**
     * Stores null when the helper cannot build a DAO, so later calls on this cache would then
     * throw NullPointerException.
     */
    private Dao<UsedCarEmissionStandardBean, Integer> initDao() {
        dao = createDao(UsedCarEmissionStandardBean.class);
        return dao;
    }

    public List<UsedCarEmissionStandardBean> loadAll() {
        return queryAll(dao);
    }

    public void saveAll(List<UsedCarEmissionStandardBean> list) {
        deleteAll(dao, list);
    }

    public void save(UsedCarEmissionStandardBean usedCarEmissionStandardBean) {
        insert(dao, usedCarEmissionStandardBean);
    }

}
