/*
 * Hands out ORMLite DAOs for the news-collect and news-liked entities, both backed by the shared
 * KaCheDbHelper. Each getter builds its DAO on first call and reuses it afterwards for this
 * holder.
 */
package com.dramevik.circle.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.dramevik.circle.entity.NewsCollectEntity;
import com.dramevik.circle.entity.NewsLikedEntity;

import java.sql.SQLException;

/**
 * 收藏与点赞
 */
public class KaCheDaoHolder {
    private KaCheDbHelper dbHelper;
    private Dao<NewsCollectEntity, Integer> newsCollectDao;
    private Dao<NewsLikedEntity, Integer> newsLikedDao;
    Context context;

    /**
     * Only fetches the helper; no DAO is created until a getter is called.
     */
    public KaCheDaoHolder(Context context) {
        dbHelper = KaCheDbHelper.getInstance(context);
        this.context=context;
    }


    public Dao<NewsCollectEntity, Integer> getNewsCollectDao() throws SQLException {
        if (newsCollectDao == null) {
            newsCollectDao = dbHelper.getDao(NewsCollectEntity.class);
        }
        return newsCollectDao;
    }

    public Dao<NewsLikedEntity, Integer> getNewsLikedDao() throws SQLException {
        if (newsLikedDao == null) {
            newsLikedDao = dbHelper.getDao(NewsLikedEntity.class);
        }
        return newsLikedDao;
    }
}
