/*
 * Stores AudioBean rows in the local database. A lazily created shared instance holds one DAO,
 * fetched in the constructor, and passes it to the BaseCache insert and query helpers, which print
 * and swallow any SQLException.
 */
package com.dramevik.circle.cache;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.dramevik.circle.bean.AudioBean;

import java.util.List;

public class AudioCache extends BaseCache<AudioBean> {
    private Dao<AudioBean, Integer> dao;
    private static AudioCache instance;

    /**
     * Returns the stored instance once it exists, so only the first call's context reaches the
     * constructor.
     */
    public static AudioCache getInstance(Context context) {
        if (instance == null) {
            instance = new AudioCache(context);
        }
        return instance;
    }

    public AudioCache(Context context) {
        super(context);
        initDao();
    }

    public Dao<AudioBean, Integer> initDao() {
        dao = createDao(AudioBean.class);
        return dao;
    }

    /**
     * 查询全部
     *
     * @return
     */
    public List<AudioBean> loadAll() {
        // Gives an empty list when the table has no rows, and null when the query throws.
        return queryAll(dao);
    }
    public void saveAll(List<AudioBean> list) {
        deleteAll(dao, list);

    }

    /**
     * 保存
     *
     * @param audioBean
     */
    public void save(AudioBean audioBean) {
        insert(dao, audioBean);
    }
}
