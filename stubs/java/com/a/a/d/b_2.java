package com.a.a.d;

/**
 * Stand-in for the obfuscated xUtils-style database library (its DbException): thrown by the
 * database calls of com.a.a.a.
 */
public class b_2 extends Exception {
	private static final long serialVersionUID = 1L;

	public b_2(Throwable cause) {
		super(cause);
	}
}
