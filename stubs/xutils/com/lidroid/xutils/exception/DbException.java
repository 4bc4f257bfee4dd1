/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), written for this app from its calls: DbUtils' checked failure.
 */
package com.lidroid.xutils.exception;

public class DbException extends Exception {
    public DbException(Throwable cause) {
        super(cause);
    }
}
