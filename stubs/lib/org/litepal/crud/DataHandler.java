// Stand-in for LitePal (org.litepal.crud.DataHandler): the stand-in's own row mapping (fields to columns by reflection, query, save, delete) on Android's SQLite; values always bound as parameters.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.tablemanager.Connector;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

/**
 * Fields holding other models, or collections of models, map to no column or table here, so the
 * associations LitePal keeps through foreign keys or join tables are neither saved nor read back.
 */
public class DataHandler {

    public static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase(Locale.ROOT);
    }

    public static String columnName(Field field) {
        return field.getName().toLowerCase(Locale.ROOT);
    }

    /** Table of a collection field: "<table>_<field>", rows tied to their owner by "<table>_id". */
    public static String genericTableName(Class<?> modelClass, Field field) {
        return tableName(modelClass) + "_" + columnName(field);
    }

    public static String ownerColumn(Class<?> modelClass) {
        return tableName(modelClass) + "_id";
    }

    /** The SQLite type of a supported field type, or null when LitePal does not store the type. */
    public static String columnType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == boolean.class || type == Boolean.class
                || type == Date.class) {
            return "integer";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "real";
        }
        if (type == String.class) {
            return "text";
        }
        if (type == byte[].class) {
            return "blob";
        }
        // char and Character fields fall through to null here and are not stored, whereas LitePal
        // keeps them as text columns.
        return null;
    }

    private static boolean isIdField(Field field) {
        Class<?> type = field.getType();
        return "id".equalsIgnoreCase(field.getName())
                && (type == int.class || type == Integer.class || type == long.class || type == Long.class);
    }

    /** Declared non-static, non-transient fields of the class and its superclasses below LitePalSupport. */
    private static List<Field> modelFields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) continue;
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /** Fields stored in the model's own table (the id field maps to the row id, not a column). */
    public static List<Field> columnFields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Field field : modelFields(modelClass)) {
            if (columnType(field.getType()) != null && !isIdField(field)) {
                fields.add(field);
            }
        }
        return fields;
    }

    static Field idField(Class<?> modelClass) {
        for (Field field : modelFields(modelClass)) {
            if (isIdField(field)) return field;
        }
        return null;
    }

    /** Collection fields whose element type is a supported type; each gets a table of its own. */
    public static List<Field> genericFields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Field field : modelFields(modelClass)) {
            if (Collection.class.isAssignableFrom(field.getType()) && elementType(field) != null
                    && columnType(elementType(field)) != null) {
                fields.add(field);
            }
        }
        return fields;
    }

    public static Class<?> elementType(Field field) {
        Type type = field.getGenericType();
        if (type instanceof ParameterizedType) {
            Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (arg instanceof Class) return (Class<?>) arg;
        }
        return null;
    }

    private static void put(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Integer) {
            values.put(column, (Integer) value);
        } else if (value instanceof Long) {
            values.put(column, (Long) value);
        } else if (value instanceof Short) {
            values.put(column, (Short) value);
        } else if (value instanceof Boolean) {
            values.put(column, (Boolean) value ? 1 : 0);
        } else if (value instanceof Float) {
            values.put(column, (Float) value);
        } else if (value instanceof Double) {
            values.put(column, (Double) value);
        } else if (value instanceof Date) {
            values.put(column, ((Date) value).getTime());
        } else if (value instanceof byte[]) {
            values.put(column, (byte[]) value);
        } else {
            values.put(column, value.toString());
        }
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == int.class || type == Integer.class) return cursor.getInt(index);
        if (type == long.class || type == Long.class) return cursor.getLong(index);
        if (type == short.class || type == Short.class) return cursor.getShort(index);
        if (type == boolean.class || type == Boolean.class) return cursor.getInt(index) == 1;
        if (type == float.class || type == Float.class) return cursor.getFloat(index);
        if (type == double.class || type == Double.class) return cursor.getDouble(index);
        if (type == Date.class) return new Date(cursor.getLong(index));
        if (type == byte[].class) return cursor.getBlob(index);
        return cursor.getString(index);
    }

    private static void setId(Object model, Field idField, long id) throws IllegalAccessException {
        if (idField == null) return;
        Class<?> type = idField.getType();
        idField.set(model, (type == int.class || type == Integer.class) ? (Object) (int) id : (Object) id);
    }

    private static String[] args(String[] conditions) {
        return conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
    }

    /**
     * Rows of the model's table matching conditions ({clause with ?, arg...}, or none for all
     * rows), ordered by orderBy and cut by limit (both may be null), as model objects.
     */
    public static <T> List<T> query(Class<T> modelClass, String[] conditions, String orderBy, String limit) {
        SQLiteDatabase db = Connector.getDatabase();
        String selection = conditions != null && conditions.length > 0 ? conditions[0] : null;
        String[] selectionArgs = selection != null ? args(conditions) : null;
        List<Field> fields = columnFields(modelClass);
        List<Field> genericFields = genericFields(modelClass);
        Field idField = idField(modelClass);
        List<T> list = new ArrayList<>();
        try (Cursor cursor = db.query(tableName(modelClass), null, selection, selectionArgs, null, null, orderBy, limit)) {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            int idIndex = cursor.getColumnIndexOrThrow("id");
            while (cursor.moveToNext()) {
                T model = constructor.newInstance();
                long id = cursor.getLong(idIndex);
                ((LitePalSupport) model).baseObjId = id;
                setId(model, idField, id);
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(columnName(field));
                    // A NULL column leaves the field's own default.
                    if (index != -1 && !cursor.isNull(index)) {
                        field.set(model, read(cursor, index, field.getType()));
                    }
                }
                for (Field field : genericFields) {
                    readGeneric(db, modelClass, field, model, id);
                }
                list.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return list;
    }

    private static void readGeneric(SQLiteDatabase db, Class<?> modelClass, Field field, Object model, long id)
            throws IllegalAccessException {
        Collection<Object> values = field.getType().isAssignableFrom(ArrayList.class)
                ? new ArrayList<>() : new LinkedHashSet<>();
        Class<?> elementType = elementType(field);
        try (Cursor cursor = db.query(genericTableName(modelClass, field), new String[]{columnName(field)},
                ownerColumn(modelClass) + " = ?", new String[]{String.valueOf(id)}, null, null, "id")) {
            while (cursor.moveToNext()) {
                values.add(cursor.isNull(0) ? null : read(cursor, 0, elementType));
            }
        }
        if (!values.isEmpty()) {
            field.set(model, values);
        }
    }

    /** Inserts the model, or updates its row when it has been saved or read before. */
    static void save(LitePalSupport model) {
        Class<?> modelClass = model.getClass();
        String table = tableName(modelClass);
        SQLiteDatabase db = Connector.getDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            for (Field field : columnFields(modelClass)) {
                put(values, columnName(field), field.get(model));
            }
            if (model.baseObjId > 0) {
                db.update(table, values, "id = ?", new String[]{String.valueOf(model.baseObjId)});
            } else {
                model.baseObjId = db.insertOrThrow(table, null, values);
            }
            setId(model, idField(modelClass), model.baseObjId);
            for (Field field : genericFields(modelClass)) {
                String genericTable = genericTableName(modelClass, field);
                String owner = ownerColumn(modelClass);
                db.delete(genericTable, owner + " = ?", new String[]{String.valueOf(model.baseObjId)});
                Collection<?> collection = (Collection<?>) field.get(model);
                if (collection == null) continue;
                for (Object value : collection) {
                    ContentValues row = new ContentValues();
                    put(row, columnName(field), value);
                    row.put(owner, model.baseObjId);
                    db.insertOrThrow(genericTable, null, row);
                }
            }
            db.setTransactionSuccessful();
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } finally {
            db.endTransaction();
        }
    }

    /** Deletes the rows matching conditions (all rows for none), with their collection rows. */
    public static int delete(Class<?> modelClass, String[] conditions) {
        SQLiteDatabase db = Connector.getDatabase();
        String table = tableName(modelClass);
        String selection = conditions != null && conditions.length > 0 ? conditions[0] : null;
        String[] selectionArgs = selection != null ? args(conditions) : null;
        db.beginTransaction();
        try {
            int count = db.delete(table, selection, selectionArgs);
            for (Field field : genericFields(modelClass)) {
                db.execSQL("delete from " + genericTableName(modelClass, field) + " where "
                        + ownerColumn(modelClass) + " not in (select id from " + table + ")");
            }
            db.setTransactionSuccessful();
            return count;
        } finally {
            db.endTransaction();
        }
    }
}
