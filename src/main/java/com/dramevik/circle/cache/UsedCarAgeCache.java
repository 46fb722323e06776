/*
 * Stores UsedCarAgeBean rows through the shared database helper. Because the constructor and
 * initDao are private, getInstance is the only way in, and it builds one cache whose DAO feeds the
 * BaseCache helpers.
 */
package com.dramevik.circle.cache;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.dramevik.circle.bean.UsedCarAgeBean;

import java.util.List;

public class UsedCarAgeCache extends BaseCache<UsedCarAgeBean> {
    private Dao<UsedCarAgeBean, Integer> dao;
    private static UsedCarAgeCache instance;

    /**
     * Creates the cache on the first call; later calls return the same object and ignore their
     * context.
     */
    public static UsedCarAgeCache getInstance(Context context) {
        if (instance == null) {
            instance = new UsedCarAgeCache(context);
        }
        return instance;
    }

    private UsedCarAgeCache(Context context) {
        super(context);
        initDao();
    }

    private Dao<UsedCarAgeBean, Integer> initDao() {
        dao = createDao(UsedCarAgeBean.class);
        return dao;
    }

    public List<UsedCarAgeBean> loadAll() {
        return queryAll(dao);
    }

    public void saveAll(List<UsedCarAgeBean> list) {
        deleteAll(dao, list);

    }

    public void save(UsedCarAgeBean usedCarAgeBean) {
        insert(dao, usedCarAgeBean);
    }



}
