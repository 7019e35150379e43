/*
 * Stand-in for LitePal 1.x (org.litepal.crud.DataSupport), which is not served. The base class of
 * the app's stored models: a small ORM on Android's SQLite (see TableMapper for the mapping).
 * Conditions are LitePal's: a where clause with ? placeholders followed by its values.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;
import org.litepal.crud.async.SaveExecutor;
import org.litepal.crud.async.UpdateOrDeleteExecutor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DataSupport {

    /** The row id; 0 while the model is not saved. */
    long baseObjId;

    protected long getBaseObjId() {
        return baseObjId;
    }

    boolean isSaved() {
        return baseObjId > 0;
    }

    /** Forgets the row: the next save() inserts a new one. */
    public void clearSavedState() {
        baseObjId = 0;
    }

    // ---------------------------------------------------------------- instance

    /** Inserts the model (or updates its row when saved); false when it fails. */
    public synchronized boolean save() {
        try {
            saveThrowing();
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    void saveThrowing() {
        TableMapper.ModelInfo info = TableMapper.info(getClass());
        SQLiteDatabase db = TableMapper.db(getClass());
        ContentValues values = TableMapper.values(this, info, false);
        if (isSaved()) {
            if (values.size() > 0) {
                db.update(info.table, values, "id = ?", new String[]{String.valueOf(baseObjId)});
            }
        } else {
            baseObjId = db.insertOrThrow(info.table, "id", values);
        }
        TableMapper.setId(this, info, baseObjId);
        TableMapper.saveAssociations(db, this, info, baseObjId);
    }

    /**
     * Updates the rows that match the conditions with this model's values, or saves it as a new
     * row when none matches (or no conditions are given). The look-up and the write hold one lock
     * for the whole class, so two threads saving the same record don't both insert it.
     */
    public boolean saveOrUpdate(String... conditions) {
        if (conditions == null || conditions.length == 0) {
            return save();
        }
        synchronized (DataSupport.class) {
            return saveOrUpdateLocked(conditions);
        }
    }

    private boolean saveOrUpdateLocked(String... conditions) {
        try {
            TableMapper.ModelInfo info = TableMapper.info(getClass());
            SQLiteDatabase db = TableMapper.db(getClass());
            List<Long> ids = new ArrayList<>();
            Cursor cursor = db.query(info.table, new String[]{"id"}, TableMapper.whereClause(conditions),
                    TableMapper.whereArgs(conditions), null, null, null);
            try {
                while (cursor.moveToNext()) {
                    ids.add(cursor.getLong(0));
                }
            } finally {
                cursor.close();
            }
            if (ids.isEmpty()) {
                return save();
            }
            for (long id : ids) {
                baseObjId = id;
                saveThrowing();
            }
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Writes the fields that differ from a new model's values into row id; returns rows changed. */
    public synchronized int update(long id) {
        TableMapper.ModelInfo info = TableMapper.info(getClass());
        SQLiteDatabase db = TableMapper.db(getClass());
        ContentValues values = TableMapper.values(this, info, true);
        if (values.size() == 0) {
            return 0;
        }
        return db.update(info.table, values, "id = ?", new String[]{String.valueOf(id)});
    }

    /** Deletes the model's row; returns rows deleted. */
    public synchronized int delete() {
        if (!isSaved()) {
            return 0;
        }
        TableMapper.ModelInfo info = TableMapper.info(getClass());
        int rows = TableMapper.db(getClass()).delete(info.table, "id = ?", new String[]{String.valueOf(baseObjId)});
        clearSavedState();
        return rows;
    }

    // ---------------------------------------------------------------- static

    public static synchronized ClusterQuery where(String... conditions) {
        ClusterQuery query = new ClusterQuery();
        query.mConditions = conditions;
        return query;
    }

    /** All rows (or the rows with the given ids). */
    public static synchronized <T> List<T> findAll(Class<T> modelClass, long... ids) {
        ClusterQuery query = new ClusterQuery();
        if (ids != null && ids.length > 0) {
            StringBuilder in = new StringBuilder("id in (");
            for (int i = 0; i < ids.length; i++) {
                in.append(i == 0 ? "" : ",").append(ids[i]);
            }
            query.mConditions = new String[]{in.append(")").toString()};
        }
        return query.find(modelClass);
    }

    /** Runs a raw query: sql[0] with the values sql[1..]. */
    public static synchronized Cursor findBySQL(String... sql) {
        if (sql == null || sql.length == 0) {
            return null;
        }
        return LitePal.getDatabase().rawQuery(sql[0], TableMapper.whereArgs(sql));
    }

    public static synchronized int delete(Class<?> modelClass, long id) {
        return TableMapper.db(modelClass).delete(TableMapper.tableName(modelClass), "id = ?",
                new String[]{String.valueOf(id)});
    }

    /** Deletes the rows that match the conditions (all rows without conditions). */
    public static synchronized int deleteAll(Class<?> modelClass, String... conditions) {
        return TableMapper.db(modelClass).delete(TableMapper.tableName(modelClass),
                TableMapper.whereClause(conditions), TableMapper.whereArgs(conditions));
    }

    public static UpdateOrDeleteExecutor deleteAllAsync(final Class<?> modelClass, final String... conditions) {
        UpdateOrDeleteExecutor executor = new UpdateOrDeleteExecutor();
        executor.submit(() -> deleteAll(modelClass, conditions));
        return executor;
    }

    public static synchronized int update(Class<?> modelClass, ContentValues values, long id) {
        return TableMapper.db(modelClass).update(TableMapper.tableName(modelClass), values, "id = ?",
                new String[]{String.valueOf(id)});
    }

    public static synchronized int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        return TableMapper.db(modelClass).update(TableMapper.tableName(modelClass), values,
                TableMapper.whereClause(conditions), TableMapper.whereArgs(conditions));
    }

    /** Saves every model in one transaction; nothing is saved when one fails. */
    public static synchronized <T extends DataSupport> void saveAll(Collection<T> collection) {
        if (collection == null || collection.isEmpty()) {
            return;
        }
        SQLiteDatabase db = TableMapper.db(collection.iterator().next().getClass());
        List<T> wereNew = new ArrayList<>();
        for (T model : collection) {
            if (!model.isSaved()) {
                wereNew.add(model);
            }
        }
        db.beginTransaction();
        try {
            for (T model : collection) {
                model.saveThrowing();
            }
            db.setTransactionSuccessful();
        } catch (RuntimeException e) {
            // the rows were rolled back: those models are unsaved again
            for (T model : wereNew) {
                model.clearSavedState();
            }
            throw e;
        } finally {
            db.endTransaction();
        }
    }

    public static <T extends DataSupport> SaveExecutor saveAllAsync(final Collection<T> collection) {
        SaveExecutor executor = new SaveExecutor();
        executor.submit(() -> {
            saveAll(collection);
            return true;
        });
        return executor;
    }
}
