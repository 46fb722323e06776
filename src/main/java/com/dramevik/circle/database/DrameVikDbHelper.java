/*
 * Opens and migrates the local SQLite file db_DrameVik.db through ORMLite, and getInstance keeps
 * one lazily built helper in a static field. On a fresh file onCreate builds a table for each
 * listed bean class; on an older file onUpgrade adds a Link column to the focus-map table. Both
 * callbacks run inside the open helper when a database is first requested. Any SQLException is
 * printed rather than rethrown, so a failed step leaves the schema partly built while the app
 * keeps running.
 */
package com.dramevik.circle.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.dramevik.circle.bean.ArticleBean;
import com.dramevik.circle.bean.ArticleCollectBean;
import com.dramevik.circle.bean.AtlasBean;
import com.dramevik.circle.bean.AudioBean;
import com.dramevik.circle.bean.FocusMapBean;
import com.dramevik.circle.bean.ForumEssenceBean;
import com.dramevik.circle.bean.ForumEssenceNewestBean;
import com.dramevik.circle.bean.ForumEssenceTitleBean;
import com.dramevik.circle.bean.TenHotPostBean;
import com.dramevik.circle.bean.UsedCarAgeBean;
import com.dramevik.circle.bean.UsedCarAreaBean;
import com.dramevik.circle.bean.UsedCarAxisCountBean;
import com.dramevik.circle.bean.UsedCarCategoryBean;
import com.dramevik.circle.bean.UsedCarEmissionStandardBean;
import com.dramevik.circle.bean.UsedCarKmBean;
import com.dramevik.circle.bean.UsedCarMainVehicleTypeBean;
import com.dramevik.circle.bean.UsedCarPriceBean;
import com.dramevik.circle.bean.UsedCarSaleBean;
import com.dramevik.circle.bean.VideoBean;

import java.sql.SQLException;

/**
 * One shared helper for db_DrameVik.db. ORMLite calls onCreate when the file is new and onUpgrade
 * when the stored version is below DB_VERSION.
 */
public class DrameVikDbHelper extends OrmLiteSqliteOpenHelper {

    private static final String DB_NAME = "db_DrameVik.db";
    /**
     * Raising this number is what makes onUpgrade run on devices holding an older file; onUpgrade
     * receives the stored number as oldVersion.
     */
    private static final int DB_VERSION = 2;
    private static DrameVikDbHelper instance = null;

    /**
     * The context from the first call is the one the helper keeps; later calls ignore their
     * argument and return the stored helper.
     */
    public static DrameVikDbHelper getInstance(Context context) {
        if (instance == null)
            instance = new DrameVikDbHelper(context);
        return instance;
    }

    private DrameVikDbHelper(Context context) {
        this(context, DB_NAME, null, DB_VERSION);

    }

    /**
     * Public, so a caller can open another file name or version with the same table setup; the
     * private constructor passes the fixed name and version.
     */
    public DrameVikDbHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion) {
        super(context, databaseName, factory, databaseVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // All tables share one try block, so an exception on one class skips creating every class
        // listed after it; createTableIfNotExists leaves an existing table untouched, so a
        // repeated run does not fail on tables already present.
        try {
            TableUtils.createTableIfNotExists(connectionSource, UsedCarPriceBean.class);
            TableUtils.createTableIfNotExists(connectionSource, UsedCarAgeBean.class);
            TableUtils.createTableIfNotExists(connectionSource, UsedCarCategoryBean.class);
            TableUtils.createTableIfNotExists(connectionSource, UsedCarKmBean.class);
            TableUtils.createTableIfNotExists(connectionSource, UsedCarAxisCountBean.class);
            TableUtils.createTableIfNotExists(connectionSource, UsedCarEmissionStandardBean.class);
            TableUtils.createTableIfNotExists(connectionSource, UsedCarMainVehicleTypeBean.class);
            TableUtils.createTableIfNotExists(connectionSource, UsedCarAreaBean.class);
            TableUtils.createTableIfNotExists(connectionSource, UsedCarSaleBean.class);

            TableUtils.createTableIfNotExists(connectionSource, FocusMapBean.class);//轮播图


            TableUtils.createTableIfNotExists(connectionSource, ArticleBean.class);
            TableUtils.createTableIfNotExists(connectionSource, VideoBean.class);
            TableUtils.createTableIfNotExists(connectionSource, AudioBean.class);
            TableUtils.createTableIfNotExists(connectionSource, AtlasBean.class);
            TableUtils.createTableIfNotExists(connectionSource, ForumEssenceTitleBean.class);
            TableUtils.createTableIfNotExists(connectionSource, ForumEssenceBean.class);
            TableUtils.createTableIfNotExists(connectionSource, ForumEssenceNewestBean.class);
            TableUtils.createTableIfNotExists(connectionSource, TenHotPostBean.class);
            TableUtils.createTableIfNotExists(connectionSource, ArticleCollectBean.class);

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // The guard admits every oldVersion below 3, so with DB_VERSION at 2 an upgrade from
        // version 1 runs this step.
        if (oldVersion < 3) {
            try {
                // Reads the DAO through the static instance, so this relies on the helper having
                // been built by getInstance.
                Dao<FocusMapBean, Integer> focusMapDao = instance.getDao(FocusMapBean.class);

                // The ALTER runs only on an existing table; onCreate is not called here, so a
                // missing table stays missing after the upgrade.
                if (focusMapDao.isTableExists()) {
                    // SQLite rejects ADD COLUMN for a column that already exists; that
                    // SQLException lands in the catch below and is only printed.
                    String sql = "ALTER TABLE `tb_FocusMap` ADD COLUMN Link  VARCHAR;";

                    focusMapDao.executeRaw(sql);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }
}
