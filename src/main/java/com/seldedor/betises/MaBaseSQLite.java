/*
 * Opens the SQLite file for the application and defines its two tables: one for persons and one
 * for history entries that point to a person by id. SQLiteOpenHelper calls onCreate the first time
 * the database file is opened and onUpgrade when the stored version is lower than the one passed
 * to the constructor. Both data-access classes build this helper with the same file name and
 * version, so they share one schema. An upgrade discards every stored row and rebuilds both tables
 * empty.
 */
package com.seldedor.betises;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MaBaseSQLite extends SQLiteOpenHelper {
	
	/**
	 * The column names here must stay aligned with the index constants used when cursors are read,
	 * because rows are read by column position.
	 */
	private static final String TABLE_PERSONNES = "table_personnes";
	private static final String COL_ID = "ID";
	private static final String COL_PRENOM = "PRENOM";
	private static final String COL_NOM = "NOM";
	private static final String COL_NOTE = "NOTE";
	private static final String COL_SEXE = "Sexe";
	private static final String COL_IMAGE_PATH = "IMAGE_PATH";
	private static final String COL_DATEADD = "DATE_ADD";
	private static final String COL_DATEUPDATE = "DATE_UPDATE";
	
	private static final String TABLE_HISTORIQUE = "table_historique";
	private static final String COL_IDH = "ID";
	private static final String COL_IDPERSONNE = "ID_PERSONNE";
	private static final String COL_COMMENTAIRE= "COMMENTAIRE";
	/**
	 * SQLite matches column names without regard to case, so "NOTE" and "DATE_ADD" also match the
	 * "Note" and "Date_add" spellings HistoriqueBDD uses.
	 */
	private static final String COL_NOTEH = "NOTE";
	private static final String COL_DATEADDH = "DATE_ADD";
	private static final String COL_TYPE = "TYPE";

    /**
     * PRENOM is the only required field; the dates are INTEGER columns so they can hold
     * millisecond timestamps.
     */
    private static final String CREATE_BDD = "CREATE TABLE " + TABLE_PERSONNES + " ("
    		+ COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
    + COL_PRENOM + " TEXT NOT NULL, " + COL_NOM + " TEXT, "
    + COL_NOTE + " INTEGER, " + COL_SEXE + " BOOLEAN, " 
    + COL_IMAGE_PATH + " TEXT, " + COL_DATEADD + " INTEGER, " 
    		+ COL_DATEUPDATE + " INTEGER);";
    
    /**
     * ID_PERSONNE is required but has no foreign key, so deleting a person leaves its history rows
     * in place; TYPE holds the codes "0" to "3" as text.
     */
    private static final String CREATE_BDD_H = "CREATE TABLE " + TABLE_HISTORIQUE + " ("
    		+ COL_IDH + " INTEGER PRIMARY KEY AUTOINCREMENT, "
    + COL_IDPERSONNE + " INTEGER NOT NULL, " + COL_COMMENTAIRE + " TEXT, "
    + COL_NOTEH + " INTEGER, " + COL_TYPE + " TEXT, " 
    + COL_DATEADDH + " INTEGER);";

	public MaBaseSQLite(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		// The name picks the database file and the version drives the choice between onCreate and
		// onUpgrade.
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// on crée les tables à partir des requêtes écrites dans les variables CREATE_BDD et CREATE_BDD_H
		db.execSQL(CREATE_BDD);
		// Both tables are created in the same callback, so a fresh database always has both.
		db.execSQL(CREATE_BDD_H);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //C'est pas super propre, mais on supprime les tables et on les recrée
        db.execSQL("DROP TABLE " + TABLE_PERSONNES + ";");
        db.execSQL("DROP TABLE " + TABLE_HISTORIQUE + ";");
        // Recreating through onCreate keeps the upgraded schema identical to the one a new install
        // gets.
        onCreate(db);
	}

}
