/*
 * Stores UsedCarAreaBean rows and finds them by any column, for example all the children of a
 * parent id. One lazily built instance holds the DAO used by each method.
 */
package com.dramevik.circle.cache;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.dramevik.circle.bean.UsedCarAreaBean;

import java.util.List;

public class UsedCarAreaCache extends BaseCache<UsedCarAreaBean> {
    private Dao<UsedCarAreaBean, Integer> dao;
    private static UsedCarAreaCache instance;

    public static UsedCarAreaCache getInstance(Context context) {
        if (instance == null) {
            instance = new UsedCarAreaCache(context);
        }
        return instance;
    }


    private UsedCarAreaCache(Context context) {
        super(context);
        initDao();
    }

    public Dao<UsedCarAreaBean, Integer> initDao() {
        dao = createDao(UsedCarAreaBean.class);
        return dao;
    }

    /**
     * 查询全部
     *
     * @return
     */
    public List<UsedCarAreaBean> loadAll() {
        return queryAll(dao);
    }

    public void saveAll(List<UsedCarAreaBean> list) {
        deleteAll(dao, list);
    }

    /**
     * 保存
     *
     * @param usedCarAreaBean
     */
    public void save(UsedCarAreaBean usedCarAreaBean) {
        insert(dao, usedCarAreaBean);
    }

    /**
     * 根据父级查询子集
     *
     * @param fatherId
     * @return
     */
    public List<UsedCarAreaBean> findAreas(String field,String fatherId) {
        // field names the parent column. With fatherId "7", it returns every area whose column
        // equals 7, or null if the query throws.
        return queryByField(dao, field, fatherId);
    }

    /**
     * 根据id找到一个对象
     *
     * @param field 字段名
     * @param fid   对应的id
     * @return
     */
    public UsedCarAreaBean findArea(String field, String fid) {
        // Returns the first row where field equals fid. It is null both when nothing matches and
        // when SQL fails, so a caller cannot tell these cases apart.
        return queryFirst(dao, field, fid);
    }

}
