package com.lidroid.xutils.db.sqlite;

public class Selector {
    public static Selector from(Class<?> type) { return new Selector(); }
    public Selector where(String column, String op, Object value) { return this; }
}
