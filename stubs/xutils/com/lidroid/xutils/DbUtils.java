package com.lidroid.xutils;

import java.util.List;

import android.content.Context;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

public class DbUtils {
    public static DbUtils create(Context context) { return new DbUtils(); }
    public <T> List<T> findAll(Class<T> type) throws DbException { return null; }
    public <T> T findFirst(Selector selector) throws DbException { return null; }
    public void save(Object entity) throws DbException { }
    public void update(Object entity) throws DbException { }
    public void delete(Object entity) throws DbException { }
}
