/*
 * Supplies ORMLite DAOs for the video and atlas praise and collect entities and for Address, all
 * drawn from the one VideoDbHelper returned by getInstance. Each getter creates its DAO on the
 * first call, stores it in a field and returns that same object on later calls, so the creation
 * cost is paid once per holder. A getter throws SQLException when the helper cannot build a DAO;
 * nothing is cached in that case, so the next call tries again.
 */
package com.dramevik.circle.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.dramevik.circle.entity.Address;
import com.dramevik.circle.entity.AtlasCollectEntity;
import com.dramevik.circle.entity.AtlasPraiseEntity;
import com.dramevik.circle.entity.VideoCollectEntity;
import com.dramevik.circle.entity.VideoPraiseEntity;

import java.sql.SQLException;

/**
 * 收藏与点赞
 */
public class VideoDaoHolder {
    private VideoDbHelper dbHelper;
    //地区数据库
    private Dao<Address, Integer> addressDao;
    private Dao<AtlasPraiseEntity, Integer> atlasPraiseDao;
    private Dao<AtlasCollectEntity, Integer> atlasCollectDao;
    private Dao<VideoPraiseEntity, Integer> videoPraiseDao;
    private Dao<VideoCollectEntity, Integer> videoCollectDao;
    Context context;

    public VideoDaoHolder(Context context) {
        dbHelper = VideoDbHelper.getInstance(context);
        this.context = context;
    }


    public Dao<AtlasPraiseEntity, Integer> getAtlasPraiseDao() throws SQLException {
        // The null check and assignment are not under a lock, so they assume calls come from one
        // thread at a time.
        if (atlasPraiseDao == null) {
            atlasPraiseDao = dbHelper.getDao(AtlasPraiseEntity.class);
        }
        return atlasPraiseDao;
    }

    public Dao<AtlasCollectEntity, Integer> getAtlasCollectDao() throws SQLException {
        if (atlasCollectDao == null) {
            atlasCollectDao = dbHelper.getDao(AtlasCollectEntity.class);
        }
        return atlasCollectDao;
    }

    public Dao<VideoPraiseEntity, Integer> getVideoPraiseDao() throws SQLException {
        if (videoPraiseDao == null) {
            videoPraiseDao = dbHelper.getDao(VideoPraiseEntity.class);
        }
        return videoPraiseDao;
    }

    public Dao<VideoCollectEntity, Integer> getVideoCollectDao() throws SQLException {
        if (videoCollectDao == null) {
            videoCollectDao = dbHelper.getDao(VideoCollectEntity.class);
        }
        return videoCollectDao;
    }

    public Dao<Address, Integer> getAddressDao() throws SQLException {
        if (addressDao == null) {
            addressDao = dbHelper.getDao(Address.class);
        }
        return addressDao;
    }


}
