package com.lidroid.xutils.db.sqlite;

/**
 * Stand-in for the xUtils database library (its Selector): the entity class to
 * read and the conditions, all joined with AND.
 */
public class Selector {
	private final Class<?> type;
	private final WhereBuilder where = new WhereBuilder();

	private Selector(Class<?> type) {
		this.type = type;
	}

	/** Selector.from(type). */
	public static Selector from(Class<?> type) {
		return new Selector(type);
	}

	/** Selector.where(column, op, value). */
	public Selector where(String column, String op, Object value) {
		where.and(column, op, value);
		return this;
	}

	/** Selector.and(WhereBuilder). */
	public Selector and(WhereBuilder builder) {
		where.clauses.addAll(builder.clauses);
		where.values.addAll(builder.values);
		return this;
	}

	public Class<?> getType() {
		return type;
	}

	/** The WHERE clause without the keyword, "" when there is no condition. */
	public String getWhere() {
		return where.sql();
	}

	/** The values of the conditions, in order. */
	public Object[] getValues() {
		return where.values.toArray();
	}
}
