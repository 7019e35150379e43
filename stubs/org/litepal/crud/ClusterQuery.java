/*
 * Stand-in for LitePal 1.x (org.litepal.crud.ClusterQuery), which is not served: a query built
 * with where / order / limit / offset and run against a model class.
 */
package org.litepal.crud;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.crud.async.FindMultiExecutor;

import java.util.List;

/**
 * Runs a query on a model class's table through TableMapper, holding the DataSupport lock, with
 * order, limit and offset set by chaining and conditions kept in mConditions. Unlike LitePal's
 * ClusterQuery, this stub offers no select of columns and no find overload with an eager flag, so
 * every query here reads all columns of the table.
 */
public class ClusterQuery {

    String[] mConditions;
    String mOrderBy;
    String mLimit;
    String mOffset;

    ClusterQuery() {
    }

    /** An ORDER BY clause, e.g. "sortDate desc". */
    public ClusterQuery order(String column) {
        mOrderBy = column;
        return this;
    }

    public ClusterQuery limit(int value) {
        mLimit = String.valueOf(value);
        return this;
    }

    public ClusterQuery offset(int value) {
        mOffset = String.valueOf(value);
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        synchronized (DataSupport.class) {
            SQLiteDatabase db = TableMapper.db(modelClass);
            String limit = null;
            if (mLimit != null) {
                limit = mOffset != null ? mOffset + "," + mLimit : mLimit;
            } else if (mOffset != null) {
                limit = mOffset + "," + Long.MAX_VALUE;
            }
            Cursor cursor = db.query(TableMapper.tableName(modelClass), null, TableMapper.whereClause(mConditions),
                    TableMapper.whereArgs(mConditions), null, null, mOrderBy, limit);
            return TableMapper.readAll(modelClass, cursor);
        }
    }

    public <T> FindMultiExecutor findAsync(final Class<T> modelClass) {
        FindMultiExecutor executor = new FindMultiExecutor();
        executor.submit(() -> find(modelClass));
        return executor;
    }

    public <T> T findFirst(Class<T> modelClass) {
        String limit = mLimit;
        if (!"0".equals(mLimit)) {
            mLimit = "1";
        }
        List<T> list = find(modelClass);
        mLimit = limit;
        return list.isEmpty() ? null : list.get(0);
    }

    /** The last matching row: by id, or the last in the given order. */
    public <T> T findLast(Class<T> modelClass) {
        List<T> list;
        if (mLimit == null && mOffset == null) {
            String orderBy = mOrderBy;
            mOrderBy = reverse(orderBy);
            mLimit = "1";
            list = find(modelClass);
            mOrderBy = orderBy;
            mLimit = null;
            return list.isEmpty() ? null : list.get(0);
        }
        list = find(modelClass);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    private static String reverse(String orderBy) {
        if (orderBy == null || orderBy.trim().isEmpty()) {
            return "id desc";
        }
        StringBuilder reversed = new StringBuilder();
        for (String part : orderBy.split(",")) {
            String term = part.trim();
            String lower = term.toLowerCase(java.util.Locale.US);
            if (lower.endsWith(" desc")) {
                term = term.substring(0, term.length() - 5).trim() + " asc";
            } else if (lower.endsWith(" asc")) {
                term = term.substring(0, term.length() - 4).trim() + " desc";
            } else {
                term = term + " desc";
            }
            reversed.append(reversed.length() == 0 ? "" : ", ").append(term);
        }
        return reversed.toString();
    }

    public int count(Class<?> modelClass) {
        synchronized (DataSupport.class) {
            SQLiteDatabase db = TableMapper.db(modelClass);
            String where = TableMapper.whereClause(mConditions);
            Cursor cursor = db.rawQuery("SELECT COUNT(1) FROM " + TableMapper.tableName(modelClass)
                    + (where != null && !where.isEmpty() ? " WHERE " + where : ""), TableMapper.whereArgs(mConditions));
            try {
                return cursor.moveToFirst() ? cursor.getInt(0) : 0;
            } finally {
                cursor.close();
            }
        }
    }
}
