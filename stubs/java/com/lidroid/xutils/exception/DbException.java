package com.lidroid.xutils.exception;

/**
 * Stand-in for the xUtils database library (its DbException): thrown by the database calls of
 * DbUtils.
 */
public class DbException extends Exception {
	private static final long serialVersionUID = 1L;

	public DbException(Throwable cause) {
		super(cause);
	}
}
