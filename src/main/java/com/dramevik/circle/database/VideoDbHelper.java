/*
 * Owns Video.db, the ORMLite store for video and atlas praise and collect records plus the Address
 * region table. onCreate builds all five tables on a new file. onUpgrade applies numbered steps,
 * so each device gains only the columns its stored version lacks: a file at version 1 runs both
 * ALTER steps, and one at version 2 runs only the second.
 */
package com.dramevik.circle.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.dramevik.circle.entity.Address;
import com.dramevik.circle.entity.AtlasCollectEntity;
import com.dramevik.circle.entity.AtlasPraiseEntity;
import com.dramevik.circle.entity.VideoCollectEntity;
import com.dramevik.circle.entity.VideoPraiseEntity;

import java.sql.SQLException;

/**
 * 收藏与点赞
 */
public class VideoDbHelper extends OrmLiteSqliteOpenHelper {

    private static final String DB_NAME = "Video.db";
    public static final int DB_VERSION = 3;
    private static VideoDbHelper instance = null;

    public VideoDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * The whole method is synchronized, so only one thread constructs the helper and the context
     * of that first call is retained.
     */
    public static synchronized VideoDbHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (VideoDbHelper.class) {
                if (instance == null) {
                    instance = new VideoDbHelper(context);
                }
            }
        }

        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // Order matters only on failure: createTable throws for an existing table, and the
            // shared try then skips the tables listed after it.
            TableUtils.createTable(connectionSource, VideoPraiseEntity.class);
            TableUtils.createTable(connectionSource, VideoCollectEntity.class);
            TableUtils.createTable(connectionSource, AtlasPraiseEntity.class);
            TableUtils.createTable(connectionSource, AtlasCollectEntity.class);
            TableUtils.createTable(connectionSource, Address.class);

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Each step has its own catch, so a failure here is printed and the next step still runs.
        if (oldVersion < 2) {
            try {
                // Uses the static instance, so the helper must have been built through getInstance
                // before an upgrade runs.
                Dao<VideoCollectEntity, Integer> collectDao = instance.getDao(VideoCollectEntity.class);

                if (collectDao.isTableExists()) {
                    String sql = "ALTER TABLE `VideoCollect` ADD COLUMN videoCommentTid  VARCHAR;";

                    collectDao.executeRaw(sql);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        if (oldVersion < 3) {
            try {
                Dao<VideoCollectEntity, Integer> collectDao = instance.getDao(VideoCollectEntity.class);

                if (collectDao.isTableExists()) {
                    String sql = "ALTER TABLE `VideoCollect` ADD COLUMN Link  VARCHAR;";

                    collectDao.executeRaw(sql);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }
}
