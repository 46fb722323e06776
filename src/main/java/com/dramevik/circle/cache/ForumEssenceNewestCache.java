/*
 * Stores ForumEssenceNewestBean rows and can empty their table completely. One lazily built
 * instance owns a DAO fetched in the constructor, and each method passes it to a BaseCache helper
 * that prints and swallows SQL errors.
 */
package com.dramevik.circle.cache;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.dramevik.circle.bean.ForumEssenceNewestBean;

import java.util.List;

public class ForumEssenceNewestCache extends BaseCache<ForumEssenceNewestBean> {
    private Dao<ForumEssenceNewestBean, Integer> dao;
    private static ForumEssenceNewestCache instance;

    public static ForumEssenceNewestCache getInstance(Context context) {
        if (instance == null) {
            instance = new ForumEssenceNewestCache(context);
        }
        return instance;
    }

    public ForumEssenceNewestCache(Context context) {
        super(context);
        initDao();
    }

    public Dao<ForumEssenceNewestBean, Integer> initDao() {
        dao = createDao(ForumEssenceNewestBean.class);
        return dao;
    }

    /**
     * 查询全部
     *
     * @return
     */
    public List<ForumEssenceNewestBean> loadAll() {
        // Yields an empty list when nothing is stored, and null when the query throws.
        return queryAll(dao);
    }

    public void saveAll(List<ForumEssenceNewestBean> list) {
        deleteAll(dao, list);
    }

    /**
     * 保存
     *
     * @param forumEssenceNewestBean
     */
    public void save(ForumEssenceNewestBean forumEssenceNewestBean) {
        insert(dao, forumEssenceNewestBean);
    }

    public void clearAll() {
        // Runs a delete with no condition, so the table ends up empty whatever it held before.
        deleteAllRows(dao);
    }
}
