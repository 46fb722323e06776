/*
 * Keeps VideoBean rows in the local database through the shared helper. A lazily created instance
 * fetches its DAO in the constructor, and the public methods pass it to BaseCache helpers that
 * print and swallow any SQLException.
 */
package com.dramevik.circle.cache;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.dramevik.circle.bean.VideoBean;

import java.util.List;

public class VideoCache extends BaseCache<VideoBean> {
    private Dao<VideoBean, Integer> dao;
    private static VideoCache instance;

    public static VideoCache getInstance(Context context) {
        if (instance == null) {
            instance = new VideoCache(context);
        }
        return instance;
    }

    public VideoCache(Context context) {
        super(context);
        initDao();
    }

    /**
     * Each call asks the helper for the DAO again and overwrites the dao field. A failed fetch
     * leaves that field null.
     */
    public Dao<VideoBean, Integer> initDao() {
        dao = createDao(VideoBean.class);
        return dao;
    }

    /**
     * 查询全部
     *
     * @return
     */
    public List<VideoBean> loadAll() {
        return queryAll(dao);
    }
    public void saveAll(List<VideoBean> list) {
        deleteAll(dao, list);

    }
    /**
     * 保存
     *
     * @param videoBean
     */
    public void save(VideoBean videoBean) {
        insert(dao, videoBean);
    }


}
