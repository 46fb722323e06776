/*
 * Stores UsedCarCategoryBean rows and can list every category except one. Only getInstance builds
 * the cache. findOthers uses the inherited query builder directly, while the other methods go
 * through the BaseCache helpers.
 */
package com.dramevik.circle.cache;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.dramevik.circle.bean.UsedCarCategoryBean;

import java.sql.SQLException;
import java.util.List;

public class UsedCarCategoryCache extends BaseCache<UsedCarCategoryBean> {
    private Dao<UsedCarCategoryBean, Integer> dao;
    private static UsedCarCategoryCache instance;

    public static UsedCarCategoryCache getInstance(Context context) {
        if (instance == null) {
            instance = new UsedCarCategoryCache(context);
        }
        return instance;
    }

    private UsedCarCategoryCache(Context context) {
        super(context);
        initDao();
    }

    private Dao<UsedCarCategoryBean, Integer> initDao() {
        dao = createDao(UsedCarCategoryBean.class);
        return dao;
    }


    public List<UsedCarCategoryBean> loadAll() {
        return queryAll(dao);
    }

    public void saveAll(List<UsedCarCategoryBean> list) {
        deleteAll(dao, list);
    }

    public void save(UsedCarCategoryBean usedCarCategoryBean) {
        insert(dao, usedCarCategoryBean);
    }

    public List<UsedCarCategoryBean> findOthers(String field, String categoryId) {
        List<UsedCarCategoryBean> list = null;
        try {
            // Builds NOT (field = categoryId). With stored ids "1", "2" and "3" and categoryId
            // "2", it returns rows 1 and 3. Under SQL rules, rows where the column is NULL also
            // drop out.
            list = this.queryBuilder(dao).where().not().eq(field, categoryId).query();
        } catch (SQLException e) {
            // On a SQL error the stack trace is printed and the method returns null rather than
            // throwing.
            e.printStackTrace();
        }
        return list;
    }
}
