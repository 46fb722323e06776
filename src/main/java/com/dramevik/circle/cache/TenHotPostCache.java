/*
 * Stores TenHotPostBean rows and can clear them all at once. A lazily created shared instance
 * fetches one DAO in its constructor and passes it to the BaseCache helpers, which print any SQL
 * error and carry on.
 */
package com.dramevik.circle.cache;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.dramevik.circle.bean.TenHotPostBean;

import java.util.List;

public class TenHotPostCache extends BaseCache<TenHotPostBean> {
    private Dao<TenHotPostBean, Integer> dao;
    private static TenHotPostCache instance;

    public static TenHotPostCache getInstance(Context context) {
        if (instance == null) {
            instance = new TenHotPostCache(context);
        }
        return instance;
    }

    public TenHotPostCache(Context context) {
        super(context);
        initDao();
    }

    public Dao<TenHotPostBean, Integer> initDao() {
        dao = createDao(TenHotPostBean.class);
        return dao;
    }

    /**
     * 查询全部
     *
     * @return
     */
    public List<TenHotPostBean> loadAll() {
        // Gives an empty list for an empty table, and null after a failed query.
        return queryAll(dao);
    }

    public void saveAll(List<TenHotPostBean> list) {
        deleteAll(dao, list);

    }

    /**
     * 保存
     *
     * @param tenHotPostBean
     */
    public void save(TenHotPostBean tenHotPostBean) {
        insert(dao, tenHotPostBean);
    }


    public void clearAll() {
        // Deletes every row with no filter, so calling save afterwards builds the table up again
        // from empty.
        deleteAllRows(dao);
    }
}
