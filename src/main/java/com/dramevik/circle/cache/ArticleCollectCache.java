/*
 * Keeps ArticleCollectBean rows in the local database through the BaseCache helpers. One shared
 * instance fetches its DAO when it is built, and save and loadAll pass that DAO to the inherited
 * insert and query methods.
 */
package com.dramevik.circle.cache;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.dramevik.circle.bean.ArticleCollectBean;

import java.util.List;

public class ArticleCollectCache extends BaseCache<ArticleCollectBean> {
    private Dao<ArticleCollectBean, Integer> dao;
    private static ArticleCollectCache instance;

    /**
     * Builds the instance on the first call only. Later calls return that object, and the context
     * they pass is not used.
     */
    public static ArticleCollectCache getInstance(Context context) {
        if (instance == null) {
            instance = new ArticleCollectCache(context);
        }
        return instance;
    }

    private ArticleCollectCache(Context context) {
        super(context);
        initDao();
    }

    public Dao<ArticleCollectBean, Integer> initDao() {
        dao = createDao(ArticleCollectBean.class);
        return dao;
    }

    public void save(ArticleCollectBean o) {
        insert(dao, o);
    }

    public List<ArticleCollectBean> loadAll() {
        return queryAll(dao);
    }
}
