/*
 * Maps WalaDraft entities to the WALA_DRAFT SQLite table through greenDAO's AbstractDao, with the
 * string walaid as the key. Properties gives each column an ordinal and a name, and createTable
 * and dropTable manage the schema. bindValues writes entity fields into a reused prepared
 * statement, and readKey and readEntity read rows back from a cursor. Four places list the same
 * seventeen columns in the same order: Properties, the CREATE TABLE text, bindValues and both
 * readEntity methods. Changing one of them without the others shifts every later column.
 */
package com.alteria.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "WALA_DRAFT". 
*/
public class WalaDraftDao extends AbstractDao<WalaDraft, String> {

    /**
     * Also used by the raw delete in the service-layer WalaDraftDao, so renaming the table means
     * changing this constant and the quoted names in the SQL below.
     */
    public static final String TABLENAME = "WALA_DRAFT";

    /**
     * Properties of entity WalaDraft.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the only property flagged as primary key, so walaid alone identifies a row.
         * Each ordinal must equal the column position that readEntity reads as offset plus
         * ordinal.
         */
        public final static Property Walaid = new Property(0, String.class, "walaid", true, "WALAID");
        public final static Property Tag = new Property(1, String.class, "tag", false, "TAG");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Body = new Property(3, String.class, "body", false, "BODY");
        public final static Property Piclist = new Property(4, String.class, "piclist", false, "PICLIST");
        public final static Property Mark = new Property(5, String.class, "mark", false, "MARK");
        /**
         * Ordinals 6 to 9 are the only Integer properties. They use boxed Integer so a NULL column
         * can come back as null instead of a number.
         */
        public final static Property Markint = new Property(6, Integer.class, "markint", false, "MARKINT");
        public final static Property Spoiler = new Property(7, Integer.class, "spoiler", false, "SPOILER");
        public final static Property Addtime = new Property(8, Integer.class, "addtime", false, "ADDTIME");
        public final static Property State = new Property(9, Integer.class, "state", false, "STATE");
        public final static Property Memberid = new Property(10, String.class, "memberid", false, "MEMBERID");
        public final static Property Nickname = new Property(11, String.class, "nickname", false, "NICKNAME");
        public final static Property Logo = new Property(12, String.class, "logo", false, "LOGO");
        public final static Property Poll = new Property(13, String.class, "poll", false, "POLL");
        public final static Property Gewaraid = new Property(14, String.class, "gewaraid", false, "GEWARAID");
        public final static Property Label = new Property(15, String.class, "label", false, "LABEL");
        public final static Property Source = new Property(16, String.class, "source", false, "SOURCE");
    };


    /**
     * Builds the DAO without a session.
     */
    public WalaDraftDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Builds the DAO bound to a DaoSession, as the services obtain it through getWalaDraftDao.
     */
    public WalaDraftDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Passing true adds IF NOT EXISTS, so running schema creation again on an existing
        // database does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The order here fixes the cursor positions 0 to 16 used by readEntity. A new column has
        // to be appended here and in Properties, bindValues and both readers, at the same
        // position.
        db.execSQL("CREATE TABLE " + constraint + "'WALA_DRAFT' (" +
                "'WALAID' TEXT PRIMARY KEY NOT NULL ," + // 0: walaid
                "'TAG' TEXT," + // 1: tag
                "'TITLE' TEXT," + // 2: title
                "'BODY' TEXT," + // 3: body
                "'PICLIST' TEXT," + // 4: piclist
                "'MARK' TEXT," + // 5: mark
                "'MARKINT' INTEGER," + // 6: markint
                "'SPOILER' INTEGER," + // 7: spoiler
                "'ADDTIME' INTEGER," + // 8: addtime
                "'STATE' INTEGER," + // 9: state
                "'MEMBERID' TEXT," + // 10: memberid
                "'NICKNAME' TEXT," + // 11: nickname
                "'LOGO' TEXT," + // 12: logo
                "'POLL' TEXT," + // 13: poll
                "'GEWARAID' TEXT," + // 14: gewaraid
                "'LABEL' TEXT," + // 15: label
                "'SOURCE' TEXT);"); // 16: source
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, SQLite rejects the statement if the table is missing, and execSQL
        // throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'WALA_DRAFT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, WalaDraft entity) {
        // The statement is reused across entities and null fields are skipped below. Clearing
        // first leaves those parameters NULL instead of holding the previous entity's values.
        stmt.clearBindings();
 
        // Bind indexes are 1-based, so each index is the column ordinal plus one. For example
        // walaid is ordinal 0 and index 1, and source is ordinal 16 and index 17.
        String walaid = entity.getWalaid();
        if (walaid != null) {
            // A null walaid stays unbound and becomes NULL, which the NOT NULL primary key rejects
            // on insert.
            stmt.bindString(1, walaid);
        }
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(2, tag);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String body = entity.getBody();
        if (body != null) {
            stmt.bindString(4, body);
        }
 
        String piclist = entity.getPiclist();
        if (piclist != null) {
            stmt.bindString(5, piclist);
        }
 
        String mark = entity.getMark();
        if (mark != null) {
            stmt.bindString(6, mark);
        }
 
        Integer markint = entity.getMarkint();
        if (markint != null) {
            // The Integer is unboxed and widened to long for SQLite's INTEGER storage.
            stmt.bindLong(7, markint);
        }
 
        Integer spoiler = entity.getSpoiler();
        if (spoiler != null) {
            stmt.bindLong(8, spoiler);
        }
 
        Integer addtime = entity.getAddtime();
        if (addtime != null) {
            stmt.bindLong(9, addtime);
        }
 
        Integer state = entity.getState();
        if (state != null) {
            stmt.bindLong(10, state);
        }
 
        String memberid = entity.getMemberid();
        if (memberid != null) {
            stmt.bindString(11, memberid);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(12, nickname);
        }
 
        String logo = entity.getLogo();
        if (logo != null) {
            stmt.bindString(13, logo);
        }
 
        String poll = entity.getPoll();
        if (poll != null) {
            stmt.bindString(14, poll);
        }
 
        String gewaraid = entity.getGewaraid();
        if (gewaraid != null) {
            stmt.bindString(15, gewaraid);
        }
 
        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(16, label);
        }
 
        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(17, source);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Only the key column at offset plus 0 is read, so the key can be obtained without
        // building the whole entity.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public WalaDraft readEntity(Cursor cursor, int offset) {
        // The offset is where this entity's columns start in the cursor row. With offset 0, walaid
        // is column 0 and source is column 16; with offset 5, they are columns 5 and 21.
        WalaDraft entity = new WalaDraft(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // walaid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // tag
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // body
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // piclist
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // mark
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // markint
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // spoiler
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // addtime
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // state
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // memberid
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // nickname
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // logo
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // poll
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // gewaraid
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // label
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16) // source
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, WalaDraft entity, int offset) {
        // Overwrites all seventeen fields of an existing instance in place, including the key. It
        // uses the same offsets as the constructor-based reader above.
        entity.setWalaid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTag(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBody(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPiclist(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMark(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMarkint(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setSpoiler(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setAddtime(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setState(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setMemberid(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setNickname(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setLogo(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setPoll(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setGewaraid(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setLabel(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setSource(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(WalaDraft entity, long rowId) {
        // The key is the string walaid already held by the entity, so the SQLite rowId from the
        // insert is not used.
        return entity.getWalaid();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(WalaDraft entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getWalaid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows the base class to run updates and refreshes against existing rows.
        return true;
    }
    
}
