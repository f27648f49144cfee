package com.alteria.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "DRAMA": dramas kept for offline display, keyed by dramaid.
 */
public class DramaDao extends AbstractDao<Drama, String> {

    public static final String TABLENAME = "DRAMA";

    /**
     * Properties of entity Drama.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Dramaid = new Property(0, String.class, "dramaid", true, "DRAMAID");
        public final static Property Dramaname = new Property(1, String.class, "dramaname", false, "DRAMANAME");
        public final static Property Logo = new Property(2, String.class, "logo", false, "LOGO");
        public final static Property AppTopPic = new Property(3, String.class, "appTopPic", false, "APP_TOP_PIC");
        public final static Property DramaPicture = new Property(4, String.class, "dramaPicture", false, "DRAMA_PICTURE");
        public final static Property Generalmark = new Property(5, String.class, "generalmark", false, "GENERALMARK");
        public final static Property Highlight = new Property(6, String.class, "highlight", false, "HIGHLIGHT");
        public final static Property Prices = new Property(7, String.class, "prices", false, "PRICES");
        public final static Property Releasedate = new Property(8, String.class, "releasedate", false, "RELEASEDATE");
        public final static Property Enddate = new Property(9, String.class, "enddate", false, "ENDDATE");
        public final static Property Promo = new Property(10, String.class, "promo", false, "PROMO");
    };

    public DramaDao(DaoConfig config) {
        super(config);
    }

    public DramaDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'DRAMA' (" +
                "'DRAMAID' TEXT PRIMARY KEY NOT NULL ," + // 0: dramaid
                "'DRAMANAME' TEXT," + // 1: dramaname
                "'LOGO' TEXT," + // 2: logo
                "'APP_TOP_PIC' TEXT," + // 3: appTopPic
                "'DRAMA_PICTURE' TEXT," + // 4: dramaPicture
                "'GENERALMARK' TEXT," + // 5: generalmark
                "'HIGHLIGHT' TEXT," + // 6: highlight
                "'PRICES' TEXT," + // 7: prices
                "'RELEASEDATE' TEXT," + // 8: releasedate
                "'ENDDATE' TEXT," + // 9: enddate
                "'PROMO' TEXT);"); // 10: promo
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DRAMA'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Drama entity) {
        stmt.clearBindings();

        String dramaid = entity.getDramaid();
        if (dramaid != null) {
            stmt.bindString(1, dramaid);
        }

        String dramaname = entity.getDramaname();
        if (dramaname != null) {
            stmt.bindString(2, dramaname);
        }

        String logo = entity.getLogo();
        if (logo != null) {
            stmt.bindString(3, logo);
        }

        String appTopPic = entity.getAppTopPic();
        if (appTopPic != null) {
            stmt.bindString(4, appTopPic);
        }

        String dramaPicture = entity.getDramaPicture();
        if (dramaPicture != null) {
            stmt.bindString(5, dramaPicture);
        }

        String generalmark = entity.getGeneralmark();
        if (generalmark != null) {
            stmt.bindString(6, generalmark);
        }

        String highlight = entity.getHighlight();
        if (highlight != null) {
            stmt.bindString(7, highlight);
        }

        String prices = entity.getPrices();
        if (prices != null) {
            stmt.bindString(8, prices);
        }

        String releasedate = entity.getReleasedate();
        if (releasedate != null) {
            stmt.bindString(9, releasedate);
        }

        String enddate = entity.getEnddate();
        if (enddate != null) {
            stmt.bindString(10, enddate);
        }

        String promo = entity.getPromo();
        if (promo != null) {
            stmt.bindString(11, promo);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public Drama readEntity(Cursor cursor, int offset) {
        Drama entity = new Drama(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // dramaid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // dramaname
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // logo
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // appTopPic
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // dramaPicture
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // generalmark
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // highlight
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // prices
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // releasedate
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // enddate
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // promo
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Drama entity, int offset) {
        entity.setDramaid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setDramaname(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLogo(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAppTopPic(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDramaPicture(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setGeneralmark(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setHighlight(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPrices(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setReleasedate(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setEnddate(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPromo(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
    }

    @Override
    protected String updateKeyAfterInsert(Drama entity, long rowId) {
        return entity.getDramaid();
    }

    @Override
    public String getKey(Drama entity) {
        if (entity != null) {
            return entity.getDramaid();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
