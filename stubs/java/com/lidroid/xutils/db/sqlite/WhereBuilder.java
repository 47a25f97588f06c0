package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the xUtils database library (its WhereBuilder): conditions
 * "column op ?" joined with AND; the values travel as SQL parameters.
 */
public class WhereBuilder {
	final List<String> clauses = new ArrayList<String>();
	final List<Object> values = new ArrayList<Object>();

	/** WhereBuilder.b(column, op, value): a builder holding one condition. */
	public static WhereBuilder b(String column, String op, Object value) {
		return new WhereBuilder().and(column, op, value);
	}

	WhereBuilder and(String column, String op, Object value) {
		clauses.add("\"" + column + "\" " + op + " ?");
		values.add(value);
		return this;
	}

	String sql() {
		StringBuilder sb = new StringBuilder();
		for (String clause : clauses) {
			if (sb.length() > 0) {
				sb.append(" AND ");
			}
			sb.append(clause);
		}
		return sb.toString();
	}
}
