// Stand-in for LitePal (org.litepal.tablemanager.Connector): only what the app's calls need; opens the database that assets/litepal.xml names on Android's SQLiteOpenHelper and creates the listed classes' tables.
package org.litepal.tablemanager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import org.litepal.crud.DataHandler;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Connector {

    private static Context context;

    private static SQLiteOpenHelper helper;

    /**
     * Called by LitePal.initialize. A new context (a new Application) closes the database opened
     * for the old one, so the next use opens the one of the new context.
     */
    public static synchronized void init(Context ctx) {
        if (helper != null) {
            helper.close();
            helper = null;
        }
        context = ctx;
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (helper == null) {
            if (context == null) {
                throw new IllegalStateException("LitePal.initialize(Context) was not called");
            }
            String dbName = null;
            int version = 1;
            final List<String> classNames = new ArrayList<>();
            try (InputStream in = context.getAssets().open("litepal.xml")) {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, "UTF-8");
                // Only the dbname, version and mapping tags are read, wherever they sit in the
                // file. Other litepal.xml settings that LitePal honours, such as cases and
                // storage, are ignored here.
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event != XmlPullParser.START_TAG) continue;
                    String tag = parser.getName();
                    if ("dbname".equals(tag)) {
                        dbName = parser.getAttributeValue(null, "value");
                    } else if ("version".equals(tag)) {
                        version = Integer.parseInt(parser.getAttributeValue(null, "value").trim());
                    } else if ("mapping".equals(tag)) {
                        classNames.add(parser.getAttributeValue(null, "class").trim());
                    }
                }
            } catch (Exception e) {
                throw new RuntimeException("can not parse the litepal.xml file", e);
            }
            if (dbName == null || dbName.trim().isEmpty()) {
                throw new RuntimeException("dbname is empty or not defined in litepal.xml file");
            }
            dbName = dbName.trim();
            if (!dbName.endsWith(".db")) {
                dbName = dbName + ".db";
            }
            helper = new SQLiteOpenHelper(context, dbName, null, version) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    createTables(db, classNames);
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    // A version bump here only creates missing tables and adds missing columns.
                    // Unlike LitePal's upgrade, nothing is dropped or retyped when a class or
                    // field leaves the mapping or changes type.
                    createTables(db, classNames);
                }
            };
        }
        return helper.getWritableDatabase();
    }

    /**
     * Creates each listed class's table (and one table per collection field), and adds the
     * columns an existing table lacks.
     */
    private static void createTables(SQLiteDatabase db, List<String> classNames) {
        for (String name : classNames) {
            Class<?> modelClass;
            try {
                modelClass = Class.forName(name);
            } catch (ClassNotFoundException e) {
                throw new RuntimeException("can not find a class named " + name, e);
            }
            String table = DataHandler.tableName(modelClass);
            List<String[]> columns = new ArrayList<>();
            for (Field field : DataHandler.columnFields(modelClass)) {
                columns.add(new String[]{DataHandler.columnName(field), DataHandler.columnType(field.getType())});
            }
            createTable(db, table, columns);
            for (Field field : DataHandler.genericFields(modelClass)) {
                List<String[]> genericColumns = new ArrayList<>();
                genericColumns.add(new String[]{DataHandler.columnName(field),
                        DataHandler.columnType(DataHandler.elementType(field))});
                genericColumns.add(new String[]{DataHandler.ownerColumn(modelClass), "integer"});
                createTable(db, DataHandler.genericTableName(modelClass, field), genericColumns);
            }
        }
    }

    private static void createTable(SQLiteDatabase db, String table, List<String[]> columns) {
        StringBuilder sql = new StringBuilder("create table if not exists ").append(table)
                .append(" (id integer primary key autoincrement");
        for (String[] column : columns) {
            sql.append(", ").append(column[0]).append(' ').append(column[1]);
        }
        db.execSQL(sql.append(')').toString());
        Set<String> existing = new HashSet<>();
        try (Cursor cursor = db.rawQuery("pragma table_info(" + table + ")", null)) {
            int nameIndex = cursor.getColumnIndexOrThrow("name");
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(nameIndex).toLowerCase());
            }
        }
        for (String[] column : columns) {
            if (!existing.contains(column[0])) {
                db.execSQL("alter table " + table + " add column " + column[0] + ' ' + column[1]);
            }
        }
    }
}
