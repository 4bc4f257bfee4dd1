/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), written for this app from its calls: a small object store over the
 * app's SQLite database. One table per entity class, created by its first save(); the public non-static fields
 * are the columns (stored as TEXT, read back by field type) and the int field "id" is the
 * INTEGER PRIMARY KEY AUTOINCREMENT that save() fills in. update() and delete() find the row by that id.
 * findAll() answers null while the class's table has never been created.
 */
package com.lidroid.xutils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

public class DbUtils {
    private static final String DB_NAME = "houai.db";
    private static final String ID = "id";
    /** One open database per application. */
    private static final Map<Context, DbUtils> INSTANCES = new WeakHashMap<Context, DbUtils>();

    private final SQLiteDatabase db;

    private DbUtils(SQLiteDatabase db) {
        this.db = db;
    }

    public static synchronized DbUtils create(Context context) {
        Context app = context.getApplicationContext();
        DbUtils dbUtils = INSTANCES.get(app);
        if (dbUtils == null || !dbUtils.db.isOpen()) {
            dbUtils = new DbUtils(app.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null));
            INSTANCES.put(app, dbUtils);
        }
        return dbUtils;
    }

    /** All rows in insertion order; null while the table was never created. */
    public synchronized <T> List<T> findAll(Class<T> type) throws DbException {
        return query(type, null, null, null);
    }

    /** The rows that the selector matches in insertion order; null while the table was never created. */
    @SuppressWarnings("unchecked")
    public synchronized <T> List<T> findAll(Selector selector) throws DbException {
        return (List<T>) query(selector.getEntityType(), selector.getWhereClause(), selector.getWhereArgs(), null);
    }

    /** Inserts the entity as a new row and sets its id field to the new row's id. */
    public synchronized void save(Object entity) throws DbException {
        try {
            Class<?> type = entity.getClass();
            if (!tableExists(type)) {
                StringBuilder sql = new StringBuilder("CREATE TABLE \"" + tableName(type) + "\" (\"" + ID
                        + "\" INTEGER PRIMARY KEY AUTOINCREMENT");
                for (Field field : columns(type)) {
                    sql.append(", \"").append(field.getName()).append("\" TEXT");
                }
                db.execSQL(sql.append(')').toString());
            }
            long rowId = db.insertOrThrow(tableName(type), null, values(entity));
            type.getField(ID).setInt(entity, (int) rowId);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /** Writes all columns of the entity into the row with its id. */
    public synchronized void update(Object entity) throws DbException {
        try {
            if (tableExists(entity.getClass())) {
                db.update(tableName(entity.getClass()), values(entity), "\"" + ID + "\" = ?", idArg(entity));
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /** Deletes the row with the entity's id. */
    public synchronized void delete(Object entity) throws DbException {
        try {
            if (tableExists(entity.getClass())) {
                db.delete(tableName(entity.getClass()), "\"" + ID + "\" = ?", idArg(entity));
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    private <T> List<T> query(Class<T> type, String where, String[] whereArgs, String limit) throws DbException {
        try {
            if (!tableExists(type)) {
                return null;
            }
            List<T> rows = new ArrayList<T>();
            Cursor cursor = db.query("\"" + tableName(type) + "\"", null, where, whereArgs, null, null, "\"" + ID + "\"", limit);
            try {
                while (cursor.moveToNext()) {
                    T entity = type.getDeclaredConstructor().newInstance();
                    for (int i = 0; i < cursor.getColumnCount(); i++) {
                        Field field = type.getField(cursor.getColumnName(i));
                        Object value = fromText(field.getType(), cursor.getString(i));
                        if (value != null || !field.getType().isPrimitive()) {
                            field.set(entity, value);
                        }
                    }
                    rows.add(entity);
                }
            } finally {
                cursor.close();
            }
            return rows;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    private boolean tableExists(Class<?> type) {
        Cursor cursor = db.rawQuery("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[] { tableName(type) });
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    private static String tableName(Class<?> type) {
        return type.getName().replace('.', '_');
    }

    /** The public non-static fields except id. */
    private static List<Field> columns(Class<?> type) {
        List<Field> columns = new ArrayList<Field>();
        for (Field field : type.getFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && !ID.equals(field.getName())) {
                columns.add(field);
            }
        }
        return columns;
    }

    private static ContentValues values(Object entity) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field field : columns(entity.getClass())) {
            Object value = field.get(entity);
            values.put("\"" + field.getName() + "\"", value == null ? null : String.valueOf(value));
        }
        return values;
    }

    private static String[] idArg(Object entity) throws ReflectiveOperationException {
        return new String[] { String.valueOf(entity.getClass().getField(ID).getInt(entity)) };
    }

    private static Object fromText(Class<?> type, String text) {
        if (text == null) {
            return null;
        } else if (type == String.class) {
            return text;
        } else if (type == int.class || type == Integer.class) {
            return Integer.valueOf(text);
        } else if (type == long.class || type == Long.class) {
            return Long.valueOf(text);
        } else if (type == boolean.class || type == Boolean.class) {
            return Boolean.valueOf(text);
        } else if (type == float.class || type == Float.class) {
            return Float.valueOf(text);
        } else if (type == double.class || type == Double.class) {
            return Double.valueOf(text);
        }
        return null;
    }
}
