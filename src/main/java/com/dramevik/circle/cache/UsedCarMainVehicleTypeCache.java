/*
 * Reads and writes UsedCarMainVehicleTypeBean rows through the shared database helper. Only
 * getInstance can construct the cache, and it fetches a DAO once, which the public methods forward
 * to BaseCache helpers that print and ignore SQL errors.
 */
package com.dramevik.circle.cache;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.dramevik.circle.bean.UsedCarMainVehicleTypeBean;

import java.util.List;

public class UsedCarMainVehicleTypeCache extends BaseCache<UsedCarMainVehicleTypeBean> {
    private Dao<UsedCarMainVehicleTypeBean, Integer> dao;
    private static UsedCarMainVehicleTypeCache instance;

    /**
     * Builds the cache on the first call; afterwards it returns the same instance whatever context
     * is passed.
     */
    public static UsedCarMainVehicleTypeCache getInstance(Context context) {
        if (instance == null) {
            instance = new UsedCarMainVehicleTypeCache(context);
        }
        return instance;
    }

    private UsedCarMainVehicleTypeCache(Context context) {
        super(context);
        initDao();
    }

    private Dao<UsedCarMainVehicleTypeBean, Integer> initDao() {
        dao = createDao(UsedCarMainVehicleTypeBean.class);
        return dao;
    }

    public List<UsedCarMainVehicleTypeBean> loadAll() {
        return queryAll(dao);
    }

    public void saveAll(List<UsedCarMainVehicleTypeBean> list) {
        deleteAll(dao, list);

    }

    public void save(UsedCarMainVehicleTypeBean usedCarMainVehicleTypeBean) {
        insert(dao, usedCarMainVehicleTypeBean);
    }

}
