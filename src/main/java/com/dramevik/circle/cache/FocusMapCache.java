/*
 * Saves and loads FocusMapBean rows through the shared database helper. getInstance creates one
 * instance lazily, the constructor stores its DAO, and the public methods forward that DAO to the
 * BaseCache helpers, where any SQLException is printed and dropped.
 */
package com.dramevik.circle.cache;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.dramevik.circle.bean.FocusMapBean;

import java.util.List;

public class FocusMapCache extends BaseCache<FocusMapBean> {
    private Dao<FocusMapBean, Integer> dao;
    private static FocusMapCache instance;

    public static FocusMapCache getInstance(Context context) {
        if (instance == null) {
            instance = new FocusMapCache(context);
        }
        return instance;
    }

    /**
     * Fetches the DAO at once, so every later call on this object uses that same DAO.
     */
    public FocusMapCache(Context context) {
        super(context);
        initDao();
    }

    public Dao<FocusMapBean, Integer> initDao() {
        dao = createDao(FocusMapBean.class);
        return dao;
    }

    /**
     * 查询全部
     *
     * @return
     */
    public List<FocusMapBean> loadAll() {
        return queryAll(dao);
    }
    public void saveAll(List<FocusMapBean> list) {
        deleteAll(dao, list);

    }

    /**
     * 保存
     *
     * @param focusMapBean
     */
    public void save(FocusMapBean focusMapBean) {
        insert(dao, focusMapBean);
    }
}
