package com.a.a.c.c;

/**
 * Stand-in for the obfuscated xUtils-style database library (its Selector): the entity class to
 * read and the conditions, all joined with AND.
 */
public class f {
	private final Class<?> type;
	private final i where = new i();

	private f(Class<?> type) {
		this.type = type;
	}

	/** Selector.from(type). */
	public static f a(Class<?> type) {
		return new f(type);
	}

	/** Selector.where(column, op, value). */
	public f a(String column, String op, Object value) {
		where.and(column, op, value);
		return this;
	}

	/** Selector.and(WhereBuilder). */
	public f b(i builder) {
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
