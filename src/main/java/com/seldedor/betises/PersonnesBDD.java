package com.seldedor.betises;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;

public class PersonnesBDD {

	private static final int VERSION_BDD = 1;
	private static final String NOM_BDD = "enfants.db";

	private static final String TABLE_PERSONNES = "table_personnes";
	private static final String COL_ID = "ID";
	/**
	 * Column indices used by the cursor methods. They hold only while each query lists its columns
	 * in this order: ID, Prenom, Nom, Note, Sexe, Image_path, Date_add, Date_update.
	 */
	private static final int NUM_COL_ID = 0;
	private static final String COL_PRENOM = "Prenom";
	private static final int NUM_COL_PRENOM = 1;
	private static final String COL_NOM = "Nom";
	private static final int NUM_COL_NOM = 2;	
	private static final String COL_NOTE = "Note";
	private static final int NUM_COL_NOTE = 3;	
	private static final String COL_SEXE = "Sexe";
	private static final int NUM_COL_SEXE = 4;
	private static final String COL_IMAGE_PATH = "Image_path";
	private static final int NUM_COL_IMAGE_PATH= 5;
	private static final String COL_DATEADD = "Date_add";
	private static final int NUM_COL_DATEADD = 6;
	private static final String COL_DATEUPDATE = "Date_update";
	private static final int NUM_COL_DATEUPDATE = 7;			
	
 
	private SQLiteDatabase bdd;
	
	 

	private MaBaseSQLite maBaseSQLite;

	public PersonnesBDD(Context context) {		
		maBaseSQLite = new MaBaseSQLite(context, NOM_BDD, null, VERSION_BDD);
	}


	/**
	 * Must be called before any query, because bdd stays null until then.
	 */
	public void open() {
		bdd = maBaseSQLite.getWritableDatabase();
	}
	public void close() {
		bdd.close();
	}

	public SQLiteDatabase getBDD() {
		return bdd;
	}

	public long insertPersonne(Personne personne) {
		ContentValues values = new ContentValues();
		values.put(COL_PRENOM, personne.getPrenom());
		values.put(COL_NOM, personne.getNom());
		values.put(COL_NOTE, personne.getNote());
		values.put(COL_SEXE, personne.getSexe());
		values.put(COL_IMAGE_PATH, personne.getImagePath());
		// Dates are stored as milliseconds since the epoch. Both dates must be non-null, or this
		// throws before anything is written.
		values.put(COL_DATEADD, personne.getDateAdd().getTime());
		values.put(COL_DATEUPDATE, personne.getDateUpdate().getTime());
		// Returns the new row ID, or -1 if the insert fails.
		return bdd.insert(TABLE_PERSONNES, null, values);
	}

	public int updatePersonne(int id, Personne personne){
		ContentValues values = new ContentValues();
		values.put(COL_PRENOM, personne.getPrenom());
		values.put(COL_NOM, personne.getNom());
		values.put(COL_NOTE, personne.getNote());
		values.put(COL_SEXE, personne.getSexe());
		values.put(COL_IMAGE_PATH, personne.getImagePath());
		values.put(COL_DATEADD, personne.getDateAdd().getTime());
		values.put(COL_DATEUPDATE, personne.getDateUpdate().getTime());
		// Every column is rewritten, Date_add included. Returns the number of rows changed, which
		// is 0 when the ID does not exist.
		return bdd.update(TABLE_PERSONNES, values, COL_ID +" = " +id, null);
	}

	public int removePersonneWithID(int id){
		return bdd.delete(TABLE_PERSONNES, COL_ID + " = " +id, null);
	}


	public Personne getPersonneByNom(String nom){
		// With no wildcard in the argument, LIKE matches the whole name, ignoring ASCII case in
		// SQLite. If several rows match, only the first is returned, and null if none match.
		Cursor c = bdd.query(TABLE_PERSONNES, new String[] {COL_ID, COL_PRENOM, COL_NOM, COL_NOTE,COL_SEXE,COL_IMAGE_PATH,COL_DATEADD,COL_DATEUPDATE}, COL_NOM + " LIKE ?", new String[] {String.valueOf(nom)}, null, null, null);
		return cursorToPersonne(c);
	}

	public Personne getPersonneById(int id){
		Cursor c = bdd.query(TABLE_PERSONNES, new String[] {COL_ID, COL_PRENOM, COL_NOM, COL_NOTE,COL_SEXE,COL_IMAGE_PATH,COL_DATEADD,COL_DATEUPDATE}, COL_ID +" =" + id, null, null, null, null);
		return cursorToPersonne(c);
	}

	public ArrayList<Personne> getAllPersonnes(){
		Cursor c = bdd.query(TABLE_PERSONNES, new String[] {COL_ID, COL_PRENOM, COL_NOM, COL_NOTE,COL_SEXE,COL_IMAGE_PATH,COL_DATEADD,COL_DATEUPDATE}, null, null, null, null, null);
		return cursorToPersonnes(c);
	}
	//Cette méthode permet de convertir un cursor en une personne
	private Personne cursorToPersonne(Cursor c){
		//si aucun élément n'a été retourné dans la requête, on renvoie null
		if (c.getCount() == 0) {
			c.close();
			return null;
		}
		//Sinon on se place sur le premier élément
		c.moveToFirst();
		//On crée une personne
		Personne personne = new Personne();
		//on lui affecte toutes les infos grâce aux infos contenues dans le Cursor
		personne.setId(c.getInt(NUM_COL_ID));
		personne.setPrenom(c.getString(NUM_COL_PRENOM));
		personne.setNom(c.getString(NUM_COL_NOM));
		personne.setNote(c.getInt(NUM_COL_NOTE));
		personne.setSexe(c.getInt(NUM_COL_SEXE));
		personne.setImagePath(c.getString(NUM_COL_IMAGE_PATH));
		// A failed date read is only logged, and the person is still returned.
		try {
			personne.setDateAdd(new Date(c.getLong(NUM_COL_DATEADD)));
			personne.setDateUpdate(new Date(c.getLong(NUM_COL_DATEUPDATE)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		
		//On ferme le curseur
		c.close();
		//On retourne la personne
		return personne;
	}

	private ArrayList<Personne> cursorToPersonnes(Cursor c){
		//si aucun élément n'a été retourné dans la requête, on renvoie une liste vide
		ArrayList<Personne> retPersonnes;
		if (c.getCount() == 0) {
			retPersonnes = new ArrayList<Personne>(0);
			c.close();
		} else{
			retPersonnes = new ArrayList<Personne>(c.getCount());
			//Sinon on se place sur le premier élément
			c.moveToFirst();
			// The do-while cannot run on an empty cursor, because the count was checked to be
			// non-zero first.
			do{
				//On crée une personne
	
				Personne personne = new Personne();
				//on lui affecte toutes les infos grâce aux infos contenues dans le Cursor
				
				personne.setId(c.getInt(NUM_COL_ID));
				personne.setPrenom(c.getString(NUM_COL_PRENOM));
				personne.setNom(c.getString(NUM_COL_NOM));
				personne.setNote(c.getInt(NUM_COL_NOTE));
				personne.setSexe(c.getInt(NUM_COL_SEXE));
				personne.setImagePath(c.getString(NUM_COL_IMAGE_PATH));
				try {
					personne.setDateAdd(new Date(c.getLong(NUM_COL_DATEADD)));
					personne.setDateUpdate(new Date(c.getLong(NUM_COL_DATEUPDATE)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			
				//On ajoute la personne à la ArrayList
				retPersonnes.add(personne);
			}
			while (c.moveToNext());
			//On ferme le curseur
			c.close();
		}
		//On retourne la liste
		return retPersonnes;
	}
}
