/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), written for this app from its calls:
 * a query on one entity table for DbUtils.findAll. The value of where() is bound as a SQL parameter.
 */
package com.lidroid.xutils.db.sqlite;

public class Selector {
    private final Class<?> entityType;
    private String whereClause;
    private String[] whereArgs;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    /** e.g. where("goods_id", "=", goodsId): column and operator go into the SQL, the value is a bound parameter. */
    public Selector where(String column, String op, Object value) {
        whereClause = "\"" + column + "\" " + op + " ?";
        whereArgs = new String[] { String.valueOf(value) };
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    public String getWhereClause() {
        return whereClause;
    }

    public String[] getWhereArgs() {
        return whereArgs;
    }
}
