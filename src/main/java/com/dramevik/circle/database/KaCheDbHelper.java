/*
 * Manages kaCheZhiJia.db, the ORMLite store for the news collect and news liked tables. A fresh
 * file gets both tables from onCreate. An older file is brought forward by onUpgrade in version
 * steps: first the liked table is created, then a Link column is added to tb_news_collect.
 */
package com.dramevik.circle.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.dramevik.circle.entity.NewsCollectEntity;
import com.dramevik.circle.entity.NewsLikedEntity;

import java.sql.SQLException;

/**
 * 收藏与点赞
 */
public class KaCheDbHelper extends OrmLiteSqliteOpenHelper {

    private static final String DB_NAME = "kaCheZhiJia.db";
    public static final int DB_VERSION = 6;
    private static KaCheDbHelper instance = null;

    public KaCheDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Synchronized as a whole, so concurrent first calls build only one helper; the first caller's
     * context is the one kept.
     */
    public static synchronized KaCheDbHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (KaCheDbHelper.class) {
                if (instance == null) {
                    instance = new KaCheDbHelper(context);
                }
            }
        }

        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // createTable fails if the table already exists; since both calls share the try, a
            // failure on the first skips the second.
            TableUtils.createTable(connectionSource, NewsCollectEntity.class);
            TableUtils.createTable(connectionSource, NewsLikedEntity.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        if (oldVersion < 4) {
            try {
                TableUtils.createTableIfNotExists(connectionSource, NewsLikedEntity.class);
            } catch (SQLException e) {
                e.printStackTrace();
                // Returning here abandons the later steps, so a failure creating the liked table
                // also leaves tb_news_collect without its Link column.
                return;
            }
        }
        if (oldVersion < 6) {
            try {
                Dao<NewsCollectEntity, Integer> newsCollectDao = instance.getDao(NewsCollectEntity.class);


                // The column is added only when the table exists; rerunning on a table that
                // already has Link raises a SQLException from SQLite, which is printed.
                if (newsCollectDao.isTableExists()) {
                    String sql = "ALTER TABLE `tb_news_collect` ADD COLUMN Link  VARCHAR;";

                    newsCollectDao.executeRaw(sql);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }
}
