// Stand-in for LitePal (org.litepal.crud.LitePalSupport): only the members the app calls (save, saveOrUpdate, delete), on Android's SQLite through DataHandler.
package org.litepal.crud;

import android.database.sqlite.SQLiteDatabase;

import org.litepal.tablemanager.Connector;

import java.util.List;

public class LitePalSupport {

    /** The row id; 0 until the object is saved or read from the database. */
    long baseObjId;

    /**
     * Inserts this object as a new row, or updates its row when it was saved or read before; the
     * model's id field gets the row id. Returns false when the database refuses it.
     */
    public boolean save() {
        try {
            DataHandler.save(this);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Updates every row matching conditions ({clause with ?, arg...}) with this object's values,
     * or saves it as a new row when none matches.
     */
    public boolean saveOrUpdate(String... conditions) {
        if (conditions == null) {
            return save();
        }
        List<? extends LitePalSupport> rows = DataHandler.query(getClass(), conditions, null, null);
        if (rows.isEmpty()) {
            return save();
        }
        SQLiteDatabase db = Connector.getDatabase();
        db.beginTransaction();
        try {
            for (LitePalSupport row : rows) {
                baseObjId = row.baseObjId;
                DataHandler.save(this);
            }
            db.setTransactionSuccessful();
            return true;
        } finally {
            db.endTransaction();
        }
    }

    /** Deletes this object's row; returns the number of rows deleted (0 when it was never saved). */
    public int delete() {
        if (baseObjId <= 0) {
            return 0;
        }
        int count = DataHandler.delete(getClass(), new String[]{"id = ?", String.valueOf(baseObjId)});
        baseObjId = 0;
        return count;
    }
}
