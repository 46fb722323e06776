package com.dramevik.circle.bean;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * Base of the beans that the caches store with ORMLite: each row gets a generated integer key,
 * which BaseCache.saveOrUpdate looks up through getId.
 */
public abstract class BaseBean implements Serializable {

    @DatabaseField(generatedId = true)
    private int id;

    public int getId() {
        return id;
    }
}
