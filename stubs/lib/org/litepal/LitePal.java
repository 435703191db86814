// Stand-in for LitePal (org.litepal.LitePal): only the members the app calls (initialize, where, order, findAll, delete, deleteAll), on Android's SQLite; the database and its tables come from assets/litepal.xml.
package org.litepal;

import android.content.Context;

import org.litepal.crud.DataHandler;
import org.litepal.tablemanager.Connector;

import java.util.List;

public class LitePal {

    /** Keeps the context; the database named in assets/litepal.xml is opened on first use. */
    public static void initialize(Context context) {
        Connector.init(context);
    }

    /** conditions: a clause with ? placeholders, then one argument per placeholder. */
    public static FluentQuery where(String... conditions) {
        FluentQuery query = new FluentQuery();
        query.conditions = conditions;
        return query;
    }

    public static FluentQuery order(String column) {
        FluentQuery query = new FluentQuery();
        query.orderBy = column;
        return query;
    }

    /** The rows with the given ids, or every row when no id is given. */
    public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
        if (ids == null || ids.length == 0) {
            return DataHandler.query(modelClass, null, null, null);
        }
        String[] conditions = new String[ids.length + 1];
        StringBuilder clause = new StringBuilder("id in (");
        for (int i = 0; i < ids.length; i++) {
            clause.append(i == 0 ? "?" : ", ?");
            conditions[i + 1] = String.valueOf(ids[i]);
        }
        conditions[0] = clause.append(')').toString();
        return DataHandler.query(modelClass, conditions, null, null);
    }

    /** Deletes the row with this id; returns the number of rows deleted. */
    public static int delete(Class<?> modelClass, long id) {
        return DataHandler.delete(modelClass, new String[]{"id = ?", String.valueOf(id)});
    }

    /** Deletes the rows matching conditions, or every row when none is given. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return DataHandler.delete(modelClass, conditions);
    }
}
