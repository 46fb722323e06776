package com.dramevik.circle.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.dramevik.circle.bean.UsedCarMainVehicleTypeBean;
import com.dramevik.circle.cache.BaseCache;

import java.util.List;

/**
 * Rows of UsedCarMainVehicleTypeBean in the shared database, reached through getInstance. Failures are only logged
 * (see BaseCache), so queryAll gives null when the query fails.
 */
public class UsedCarMainVehicleTypeDao extends BaseCache<UsedCarMainVehicleTypeBean> {
    private Dao<UsedCarMainVehicleTypeBean, Integer> dao;
    private static UsedCarMainVehicleTypeDao instance;

    public static UsedCarMainVehicleTypeDao getInstance(Context context) {
        if (instance == null) {
            instance = new UsedCarMainVehicleTypeDao(context);
        }
        return instance;
    }

    private UsedCarMainVehicleTypeDao(Context context) {
        super(context);
        dao = createDao(UsedCarMainVehicleTypeBean.class);
    }

    public List<UsedCarMainVehicleTypeBean> queryAll() {
        return queryAll(dao);
    }

    public void insert(UsedCarMainVehicleTypeBean bean) {
        insert(dao, bean);
    }

    public void deleteAll(List<UsedCarMainVehicleTypeBean> list) {
        deleteAll(dao, list);
    }
}
