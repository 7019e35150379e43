/*
 * Part of the stand-in for LitePal 1.x (not served): maps model classes (subclasses of DataSupport)
 * to SQLite tables. Table = lower-case simple class name; one column per stored field (lower-case
 * field name) of type String, char, int, long, short, byte, boolean, float, double (boxed or not),
 * Date (stored as milliseconds) or byte[]; static, transient and @Column(ignore = true) fields are
 * not stored. A field named id (int/long) mirrors the row id. A collection field of models of
 * class E gives E's table a column <table>_id that links the saved elements to the owner row.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;
import org.litepal.annotation.Column;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class TableMapper {

    static final class FieldInfo {
        Field field;
        String column;
        String sqlType;
        String defaultValue;
    }

    static final class ModelInfo {
        Class<?> modelClass;
        String table;
        final List<FieldInfo> fields = new ArrayList<>();
        Field idField;
        /** collection fields whose elements are models of the mapped class */
        final Map<Field, Class<?>> associations = new java.util.LinkedHashMap<>();
        Object blank;
        boolean blankMade;
    }

    private static final Map<Class<?>, ModelInfo> INFOS = new ConcurrentHashMap<>();
    private static final Set<String> READY = new HashSet<>();

    private TableMapper() {
    }

    /** Forgets which tables were checked (a database was opened). */
    public static synchronized void reset() {
        READY.clear();
    }

    static String tableName(Class<?> modelClass) {
        // The table name is always the lower-cased simple class name here. LitePal lower-cases by
        // default, but it keeps or upper-cases names when the cases setting in litepal.xml asks
        // for that.
        return modelClass.getSimpleName().toLowerCase(Locale.US);
    }

    static ModelInfo info(Class<?> modelClass) {
        ModelInfo info = INFOS.get(modelClass);
        if (info != null) {
            return info;
        }
        info = new ModelInfo();
        info.modelClass = modelClass;
        info.table = tableName(modelClass);
        Set<String> seen = new HashSet<>();
        for (Class<?> c = modelClass; c != null && c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || field.isSynthetic()) {
                    continue;
                }
                Column column = field.getAnnotation(Column.class);
                if (column != null && column.ignore()) {
                    continue;
                }
                String name = field.getName().toLowerCase(Locale.US);
                Class<?> type = field.getType();
                if (name.equals("id") || name.equals("_id")) {
                    if (info.idField == null && (type == int.class || type == long.class
                            || type == Integer.class || type == Long.class)) {
                        field.setAccessible(true);
                        info.idField = field;
                    }
                    continue;
                }
                if (Modifier.isTransient(mod) || !seen.add(name)) {
                    continue;
                }
                if (Collection.class.isAssignableFrom(type)) {
                    Class<?> element = elementClass(field.getGenericType());
                    if (element != null && DataSupport.class.isAssignableFrom(element)) {
                        field.setAccessible(true);
                        info.associations.put(field, element);
                    }
                    continue;
                }
                // A field of any other type, including a field whose type is a model class, gets
                // no column here and is not stored. LitePal maps a model-typed field as a
                // one-to-one or many-to-one association through a foreign key column.
                String sqlType = sqlType(type);
                if (sqlType == null) {
                    continue;
                }
                field.setAccessible(true);
                FieldInfo fieldInfo = new FieldInfo();
                fieldInfo.field = field;
                fieldInfo.column = name;
                fieldInfo.sqlType = sqlType;
                // Only the ignore and defaultValue attributes of @Column take effect here. LitePal
                // also turns nullable and unique into NOT NULL and UNIQUE column constraints.
                fieldInfo.defaultValue = column != null && column.defaultValue().length() > 0 ? column.defaultValue() : null;
                info.fields.add(fieldInfo);
            }
        }
        INFOS.put(modelClass, info);
        return info;
    }

    private static Class<?> elementClass(Type type) {
        if (type instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) type).getActualTypeArguments();
            if (args.length == 1 && args[0] instanceof Class) {
                return (Class<?>) args[0];
            }
        }
        return null;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class || type == char.class || type == Character.class) {
            return "text";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class || type == Date.class) {
            return "integer";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "real";
        }
        if (type == byte[].class) {
            return "blob";
        }
        return null;
    }

    /** The database, with the model's table made and up to date. */
    static SQLiteDatabase db(Class<?> modelClass) {
        SQLiteDatabase db = LitePal.getDatabase();
        ensureTable(db, modelClass);
        return db;
    }

    /** Creates the model's table, or adds the columns of fields the model has gained. */
    public static synchronized void ensureTable(SQLiteDatabase db, Class<?> modelClass) {
        ModelInfo info = info(modelClass);
        // Here a table is created, or only gains missing columns, the first time its model class
        // is used. LitePal instead builds the tables of the classes listed in litepal.xml when the
        // database is created, and changes them when the version given there rises.
        if (READY.contains(info.table)) {
            return;
        }
        Set<String> existing = columns(db, info.table);
        if (existing.isEmpty()) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(info.table)
                    .append(" (id integer primary key autoincrement");
            for (FieldInfo field : info.fields) {
                sql.append(", ").append(columnDefinition(field));
            }
            sql.append(")");
            db.execSQL(sql.toString());
        } else {
            for (FieldInfo field : info.fields) {
                if (!existing.contains(field.column)) {
                    db.execSQL("ALTER TABLE " + info.table + " ADD COLUMN " + columnDefinition(field));
                }
            }
        }
        READY.add(info.table);
        for (Class<?> element : info.associations.values()) {
            ensureTable(db, element);
            String table = tableName(element);
            // Each collection of models adds an owner column to the element's table, even when
            // both classes hold collections of each other. LitePal stores such a many-to-many link
            // in a separate intermediate table.
            String fk = info.table + "_id";
            if (!columns(db, table).contains(fk)) {
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + fk + " integer");
            }
        }
    }

    private static String columnDefinition(FieldInfo field) {
        String definition = "\"" + field.column + "\" " + field.sqlType;
        if (field.defaultValue != null) {
            definition += " DEFAULT '" + field.defaultValue.replace("'", "''") + "'";
        }
        return definition;
    }

    private static Set<String> columns(SQLiteDatabase db, String table) {
        Set<String> names = new HashSet<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                names.add(cursor.getString(nameIndex).toLowerCase(Locale.US));
            }
        } finally {
            cursor.close();
        }
        return names;
    }

    // ---------------------------------------------------------------- values

    /**
     * The row values of a model. onlyChanged: only fields whose value differs from a new model's
     * (an update of selected fields); otherwise every field that is not null.
     */
    static ContentValues values(Object model, ModelInfo info, boolean onlyChanged) {
        ContentValues values = new ContentValues();
        Object blank = onlyChanged ? blank(info) : null;
        for (FieldInfo fieldInfo : info.fields) {
            Object value = get(fieldInfo.field, model);
            if (value == null) {
                continue;
            }
            if (onlyChanged && Objects.equals(value, blank != null ? get(fieldInfo.field, blank)
                    : javaDefault(fieldInfo.field.getType()))) {
                continue;
            }
            put(values, fieldInfo.column, value);
        }
        return values;
    }

    private static Object blank(ModelInfo info) {
        if (!info.blankMade) {
            info.blankMade = true;
            try {
                info.blank = newInstance(info.modelClass);
            } catch (RuntimeException e) {
                info.blank = null;
            }
        }
        return info.blank;
    }

    private static Object javaDefault(Class<?> type) {
        if (!type.isPrimitive()) {
            return null;
        }
        if (type == boolean.class) {
            return false;
        }
        if (type == char.class) {
            return (char) 0;
        }
        if (type == float.class) {
            return 0f;
        }
        if (type == double.class) {
            return 0d;
        }
        if (type == long.class) {
            return 0L;
        }
        if (type == short.class) {
            return (short) 0;
        }
        if (type == byte.class) {
            return (byte) 0;
        }
        return 0;
    }

    private static Object get(Field field, Object model) {
        try {
            return field.get(model);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void put(ContentValues values, String column, Object value) {
        if (value instanceof String) {
            values.put(column, (String) value);
        } else if (value instanceof Character) {
            values.put(column, String.valueOf(value));
        } else if (value instanceof Boolean) {
            values.put(column, ((Boolean) value) ? 1 : 0);
        } else if (value instanceof Date) {
            values.put(column, ((Date) value).getTime());
        } else if (value instanceof Long) {
            values.put(column, (Long) value);
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            values.put(column, ((Number) value).intValue());
        } else if (value instanceof Double) {
            values.put(column, (Double) value);
        } else if (value instanceof Float) {
            values.put(column, (Float) value);
        } else if (value instanceof byte[]) {
            values.put(column, (byte[]) value);
        }
    }

    static void setId(Object model, ModelInfo info, long id) {
        if (info.idField == null) {
            return;
        }
        try {
            Class<?> type = info.idField.getType();
            if (type == int.class || type == Integer.class) {
                info.idField.set(model, (int) id);
            } else {
                info.idField.set(model, id);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Links the saved elements of the model's collections to its row. */
    static void saveAssociations(SQLiteDatabase db, Object model, ModelInfo info, long id) {
        for (Map.Entry<Field, Class<?>> entry : info.associations.entrySet()) {
            Object collection = get(entry.getKey(), model);
            if (!(collection instanceof Collection)) {
                continue;
            }
            String table = tableName(entry.getValue());
            for (Object element : (Collection<?>) collection) {
                if (element instanceof DataSupport && ((DataSupport) element).isSaved()) {
                    ContentValues values = new ContentValues();
                    values.put(info.table + "_id", id);
                    db.update(table, values, "id = ?",
                            new String[]{String.valueOf(((DataSupport) element).getBaseObjId())});
                }
            }
        }
    }

    // ---------------------------------------------------------------- reading

    static <T> T newInstance(Class<T> modelClass) {
        try {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (NoSuchMethodException e) {
            // no no-arg constructor: take the one with the fewest parameters, given default values
            Constructor<?> best = null;
            for (Constructor<?> c : modelClass.getDeclaredConstructors()) {
                if (best == null || c.getParameterTypes().length < best.getParameterTypes().length) {
                    best = c;
                }
            }
            try {
                Class<?>[] types = best.getParameterTypes();
                Object[] args = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    args[i] = javaDefault(types[i]);
                }
                best.setAccessible(true);
                return modelClass.cast(best.newInstance(args));
            } catch (ReflectiveOperationException ex) {
                throw new IllegalStateException("can't create " + modelClass.getName(), ex);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("can't create " + modelClass.getName(), e);
        }
    }

    static <T> List<T> readAll(Class<T> modelClass, Cursor cursor) {
        ModelInfo info = info(modelClass);
        List<T> list = new ArrayList<>();
        try {
            int idIndex = cursor.getColumnIndex("id");
            int[] indexes = new int[info.fields.size()];
            for (int i = 0; i < indexes.length; i++) {
                indexes[i] = cursor.getColumnIndex(info.fields.get(i).column);
            }
            while (cursor.moveToNext()) {
                T model = newInstance(modelClass);
                for (int i = 0; i < indexes.length; i++) {
                    if (indexes[i] >= 0) {
                        read(cursor, indexes[i], info.fields.get(i).field, model);
                    }
                }
                if (idIndex >= 0) {
                    long id = cursor.getLong(idIndex);
                    ((DataSupport) model).baseObjId = id;
                    setId(model, info, id);
                }
                list.add(model);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private static void read(Cursor cursor, int index, Field field, Object model) {
        Class<?> type = field.getType();
        try {
            if (cursor.isNull(index)) {
                if (!type.isPrimitive()) {
                    field.set(model, null);
                }
                return;
            }
            Object value;
            if (type == String.class) {
                value = cursor.getString(index);
            } else if (type == int.class || type == Integer.class) {
                value = cursor.getInt(index);
            } else if (type == long.class || type == Long.class) {
                value = cursor.getLong(index);
            } else if (type == short.class || type == Short.class) {
                value = cursor.getShort(index);
            } else if (type == byte.class || type == Byte.class) {
                value = (byte) cursor.getInt(index);
            } else if (type == boolean.class || type == Boolean.class) {
                value = cursor.getInt(index) != 0;
            } else if (type == float.class || type == Float.class) {
                value = cursor.getFloat(index);
            } else if (type == double.class || type == Double.class) {
                value = cursor.getDouble(index);
            } else if (type == char.class || type == Character.class) {
                String s = cursor.getString(index);
                value = s.isEmpty() ? (char) 0 : s.charAt(0);
            } else if (type == Date.class) {
                value = new Date(cursor.getLong(index));
            } else if (type == byte[].class) {
                value = cursor.getBlob(index);
            } else {
                return;
            }
            field.set(model, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The where clause and its arguments from LitePal-style conditions ("a = ? and b = ?", a, b). */
    static String whereClause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    static String[] whereArgs(String[] conditions) {
        if (conditions == null || conditions.length <= 1) {
            return null;
        }
        String[] args = new String[conditions.length - 1];
        System.arraycopy(conditions, 1, args, 0, args.length);
        return args;
    }
}
