/*
 * Holds the generic ORMLite operations that every bean cache reuses: a subclass asks createDao
 * once for its DAO, then passes that DAO into these helpers to insert, update, query or delete.
 * Each helper catches SQLException, prints its stack trace and returns normally, so a failure
 * shows up only as a null result or a write that did not happen. The stored context lets close
 * reach the database helper again.
 */
package com.dramevik.circle.cache;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.dramevik.circle.bean.BaseBean;
import com.dramevik.circle.database.DrameVikDbHelper;

import java.sql.SQLException;
import java.util.List;

public class BaseCache<T> {
    /**
     * Comes from DrameVikDbHelper.getInstance; createDao asks it for the DAO of each bean type.
     */
    private DrameVikDbHelper databaseHelper;
    private Context context;

    public BaseCache(Context context) {
        this.context = context;
        databaseHelper = DrameVikDbHelper.getInstance(context);
    }

    /**
     * This method's T is its own type parameter, bound to BaseBean, and hides the class's T. On
     * SQLException it returns null, and the subclass then keeps a null DAO.
     */
    protected <T extends BaseBean> Dao<T, Integer> createDao(Class<T> clazz) {
        Dao<T, Integer> dao = null;
        if (dao == null) {
            try {
                dao = databaseHelper.getDao(clazz);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return dao;
    }

    /**
     * 新增单体
     *
     * @param dao
     * @param t
     */
    protected void insert(Dao<T, Integer> dao, T t) {
        try {
            dao.create(t);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 如果存在就更新 不存在就插入
     *
     * @param dao
     * @param t
     * @param <T>
     */
    protected <T extends BaseBean> void saveOrUpdate(Dao dao, T t) {
        try {
            // Looks the id up first, then updates an existing row or creates a new one. These are
            // two separate DAO calls.
            if (dao.idExists(t.getId())) {
                dao.update(t);
            } else {
                dao.create(t);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * 查询全部
     *
     * @param dao
     * @return
     */
    protected List<T> queryAll(Dao<T, Integer> dao) {
        List<T> list = null;
        try {
            // ORMLite returns an empty list for an empty table, so null here means only that the
            // query threw.
            list = dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * Hands out the DAO's builder so that subclasses can write conditions the fixed helpers do not
     * offer, such as not-equal.
     */
    protected QueryBuilder<T, Integer> queryBuilder(Dao<T, Integer> dao) {
        return dao.queryBuilder();
    }

    /**
     * 根据参数查询
     *
     * @param dao   数据库对象
     * @param field 字段
     * @param value 对应的值
     * @return
     */
    protected List<T> queryByField(Dao<T, Integer> dao, String field, Object value) {
        List<T> list = null;
        try {
            // Keeps each row whose column field equals value. For example, field "fatherId" with
            // value "3" returns every child of row 3.
            list = dao.queryBuilder().where().eq(field, value).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 查询找到的第一个
     *
     * @param dao
     * @param field 字段
     * @param value 值
     * @param <T>
     * @return
     */
    protected <T extends BaseBean> T queryFirst(Dao<T, Integer> dao, String field, String value) {
        T result = null;
        try {
            // queryForFirst gives null when no row matches, so a caller sees null both for no
            // match and for a SQL error.
            result = dao.queryBuilder().where().eq(field, value).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 根据参数查询第一个
     *
     * @param dao   数据库对象
     * @param field 字段
     * @param value 对应的值
     * @return
     */
    protected <T extends BaseBean> T queryFirstMatch(Dao<T, Integer> dao, String field, String value) {
        T t = null;
        try {
            t = dao.queryBuilder().where().eq(field, value).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * 单体删除
     *
     * @param dao
     * @param t
     */
    protected void deleteOne(Dao<T, Integer> dao, T t) {
        try {
            // ORMLite deletes by the id value that t carries.
            dao.delete(t);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 批量删除
     *
     * @param dao
     * @param list
     */
    protected void deleteAll(Dao<T, Integer> dao, List<T> list) {
        try {
            // Deletes the listed items by their ids in one call. Rows that are not in the list
            // stay.
            dao.delete(list);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除table中全部数据
     *
     * @param dao
     */
    protected void deleteAllRows(Dao dao) {
        try {
            // With no where clause, the builder removes every row of the table.
            DeleteBuilder deleteBuild = dao.deleteBuilder();
            deleteBuild.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * 通过主键删除
     *
     * @param dao
     * @param id
     */
    protected void deleteById(Dao dao, String id) {
        try {
            dao.deleteById(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据where条件删除
     *
     * @param dao
     * @param fieldName
     * @param value
     */
    protected void deleteWhere(Dao dao, String fieldName, Object value) {
        try {
            DeleteBuilder deleteBuilder = dao.deleteBuilder();
            // The condition must be set on the builder before delete runs, so that only rows where
            // fieldName equals value are removed.
            deleteBuilder.where().eq(fieldName, value);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 单体更新
     */
    protected void updateOne(Dao<T, Integer> dao, T t) {
        try {
            dao.update(t);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 以getInstance的方式获取对象的要关闭连接
     *
     * @param dao
     */
    protected void close(Dao<T, Integer> dao) {
        // Closes the helper returned by DrameVikDbHelper.getInstance, the same call each BaseCache
        // constructor uses to get its helper.
        DrameVikDbHelper instance = DrameVikDbHelper.getInstance(context);
        instance.close();
    }

}
