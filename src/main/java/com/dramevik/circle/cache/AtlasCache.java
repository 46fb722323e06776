/*
 * Reads and writes AtlasBean rows through the shared database helper. getInstance creates the
 * cache lazily, and the constructor stores a DAO that loadAll and save hand to the generic
 * BaseCache methods, which print and swallow any SQLException.
 */
package com.dramevik.circle.cache;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.dramevik.circle.bean.AtlasBean;

import java.util.List;

public class AtlasCache extends BaseCache<AtlasBean> {
    private Dao<AtlasBean, Integer> dao;

    private static AtlasCache instance;

    public static AtlasCache getInstance(Context context) {
        if (instance == null) {
            instance = new AtlasCache(context);
        }
        return instance;
    }

    public AtlasCache(Context context) {
        super(context);
        initDao();
    }

    /**
     * Replaces the dao field on each call. If createDao fails, the field becomes null, and later
     * calls on this cache then throw NullPointerException.
     */
    public Dao<AtlasBean, Integer> initDao() {
        dao = createDao(AtlasBean.class);
        return dao;
    }

    /**
     * 查询全部
     *
     * @return
     */
    public List<AtlasBean> loadAll() {
        return queryAll(dao);
    }

    public void saveAll(List<AtlasBean> list) {
        deleteAll(dao, list);

    }

    /**
     * 保存
     *
     * @param atlasBean
     */
    public void save(AtlasBean atlasBean) {
        insert(dao, atlasBean);
    }



}
