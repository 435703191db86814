// Stand-in for LitePal (org.litepal.FluentQuery): only the members the app calls (order, find, findFirst), on Android's SQLite through DataHandler.
package org.litepal;

import org.litepal.crud.DataHandler;

import java.util.List;

public class FluentQuery {

    /** {clause with ?, arg...}, or null for all rows. */
    String[] conditions;

    String orderBy;

    FluentQuery() {
    }

    /** Orders the rows, for example "time desc". */
    public FluentQuery order(String column) {
        orderBy = column;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return DataHandler.query(modelClass, conditions, orderBy, null);
    }

    /** The first matching row, or null when none matches. */
    public <T> T findFirst(Class<T> modelClass) {
        List<T> list = DataHandler.query(modelClass, conditions, orderBy, "1");
        return list.isEmpty() ? null : list.get(0);
    }
}
