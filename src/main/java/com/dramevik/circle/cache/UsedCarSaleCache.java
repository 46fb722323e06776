/*
 * Stores UsedCarSaleBean rows and looks one up by any column. getInstance is the only way to
 * create the cache, and every method shares the DAO it fetches when it is built.
 */
package com.dramevik.circle.cache;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.dramevik.circle.bean.UsedCarSaleBean;

import java.util.List;

public class UsedCarSaleCache extends BaseCache<UsedCarSaleBean> {
    private Dao<UsedCarSaleBean, Integer> dao;
    private static UsedCarSaleCache instance;

    public static UsedCarSaleCache getInstance(Context context) {
        if (instance == null) {
            instance = new UsedCarSaleCache(context);
        }
        return instance;
    }

    private UsedCarSaleCache(Context context) {
        super(context);
        initDao();
    }

    public Dao<UsedCarSaleBean, Integer> initDao() {
        dao = createDao(UsedCarSaleBean.class);
        return dao;
    }

    /**
     * 查询全部
     *
     * @return
     */
    public List<UsedCarSaleBean> loadAll() {
        return queryAll(dao);
    }

    public void saveAll(List<UsedCarSaleBean> list) {
        deleteAll(dao, list);

    }

    public UsedCarSaleBean findSale(String field, String fid) {
        // Gives the first row whose column field equals fid, or null when none matches or when SQL
        // fails.
        return queryFirst(dao,field,fid);
    }

    /**
     * 保存
     *
     * @param usedCarSaleBean
     */
    public void save(UsedCarSaleBean usedCarSaleBean) {
        insert(dao, usedCarSaleBean);
    }
}
