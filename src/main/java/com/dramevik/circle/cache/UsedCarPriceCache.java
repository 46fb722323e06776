/*
 * Stores UsedCarPriceBean rows in the local database. getInstance lazily creates the one cache
 * through a private constructor, and that constructor stores the DAO the public methods use.
 */
package com.dramevik.circle.cache;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.dramevik.circle.bean.UsedCarPriceBean;

import java.util.List;

public class UsedCarPriceCache extends BaseCache<UsedCarPriceBean> {
    private Dao<UsedCarPriceBean, Integer> dao;
    private static UsedCarPriceCache instance;

    public static UsedCarPriceCache getInstance(Context context) {
        if (instance == null) {
            instance = new UsedCarPriceCache(context);
        }
        return instance;
    }

    private UsedCarPriceCache(Context context) {
        super(context);
        initDao();
    }

    protected Dao<UsedCarPriceBean, Integer> initDao() {
        dao = createDao(UsedCarPriceBean.class);
        return dao;
    }


    /**
     * Returns null when the query throws, and an empty list when no rows exist.
     */
    public List<UsedCarPriceBean> loadAll() {
        return queryAll(dao);
    }

    public void saveAll(List<UsedCarPriceBean> list) {
        deleteAll(dao, list);
    }

    public void save(UsedCarPriceBean usedCarPriceBean) {
        insert(dao, usedCarPriceBean);
    }


}
