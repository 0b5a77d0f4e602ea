package com.seldedor.betises;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;

/**
 * Gestion de la base de données des Histos
 *
 */
public class HistoriqueBDD {
    /**
     * Cursor column indexes; they must follow the projection order used by every query below (ID,
     * ID_PERSONNE, COMMENTAIRE, Note, TYPE, Date_add). Reordering either side breaks the reads.
     */
    private static final int NUM_COL_IDH = 0;
	private static final int NUM_COL_IDPERSONNE = 1;
	private static final int NUM_COL_COMMENTAIRE = 2;
	private static final int NUM_COL_NOTEH = 3;
	private static final int NUM_COL_TYPE = 4;
	private static final int NUM_COL_DATEADDH = 5;
	
	private SQLiteDatabase bdd;

	private MaBaseSQLite maBaseSQLite; // Implementation de la classe

	private static final String TABLE_HISTORIQUE = "table_historique";
	private static final String COL_IDH = "ID";
	private static final String COL_IDPERSONNE = "ID_PERSONNE";
	private static final String COL_COMMENTAIRE= "COMMENTAIRE";
	/**
	 * Spelled differently from MaBaseSQLite ("NOTE", "DATE_ADD"). SQLite matches column names
	 * case-insensitively, so they name the same columns.
	 */
	private static final String COL_NOTEH = "Note";
	private static final String COL_DATEADDH = "Date_add";
	private static final String COL_TYPE = "TYPE";

	/**
	 * Raising this version makes MaBaseSQLite.onUpgrade drop and recreate both tables, losing all
	 * rows.
	 */
	private static final int VERSION_BDD = 1;
	private static final String NOM_BDD = "enfants.db";

	public HistoriqueBDD(Context context) {
		// On crée la BDD et sa table
		maBaseSQLite = new MaBaseSQLite(context, NOM_BDD, null, VERSION_BDD);
	}

	/**
	 * Must be called before any query or write; bdd stays null until then.
	 */
	public void open() {
		// On ouvre la BDD en écriture
		bdd = maBaseSQLite.getWritableDatabase();
	}

	public void close() {
		// On ferme l'accès à la BDD
		bdd.close();
	}

	public SQLiteDatabase getBDD() {
		return bdd;
	}

	public long insertHistorique(Historique historique) {
		ContentValues values = new ContentValues();
		values.put(COL_IDPERSONNE, historique.getIdPersonne());
		values.put(COL_COMMENTAIRE, historique.getCommentaire());
		values.put(COL_NOTEH, historique.getNote());
		values.put(COL_TYPE, historique.getType());
		// The date is stored as epoch milliseconds in an INTEGER column and read back with
		// getLong. getDateAdd() must not be null.
		values.put(COL_DATEADDH, historique.getDateAdd().getTime());
				
		// Returns the new row ID, or -1 if the insert failed.
		return bdd.insert(TABLE_HISTORIQUE, null, values);
	}

	public int updateHistorique(int id, Historique historique) {
		// La mise à jour d'un historique dans la BDD en fonction de l'id
		ContentValues values = new ContentValues();
		values.put(COL_IDPERSONNE, historique.getIdPersonne());
		values.put(COL_COMMENTAIRE, historique.getCommentaire());
		values.put(COL_NOTEH, historique.getNote());
		values.put(COL_TYPE, historique.getType());
		values.put(COL_DATEADDH, historique.getDateAdd().getTime());
				
		// Returns the number of rows changed, which is 0 when no row has this ID.
		return bdd.update(TABLE_HISTORIQUE, values, COL_IDH + " = "+id, null);
	}

	public int removeHistoriqueWithID(int id) {
		// Suppression d'un historique de la BDD grâce à l'ID
		return bdd.delete(TABLE_HISTORIQUE, COL_IDH + " = " +id, null);
	}

	/**
	 * commentaire is used as a LIKE pattern, so % and _ act as wildcards and ASCII letters match
	 * case-insensitively. Only the first matching row is returned.
	 */
	public Historique getHistoriqueByCommentaire(String commentaire) {
		// Récupère dans un Cursor les valeurs correspondant à un historique contenu dans la BDD (ici on le sélectionne grâce à son commentaire)
		Cursor c = bdd.query(TABLE_HISTORIQUE, new String[] {COL_IDH, COL_IDPERSONNE, COL_COMMENTAIRE, COL_NOTEH, COL_TYPE, COL_DATEADDH}, COL_COMMENTAIRE + " LIKE ?", new String[] {commentaire}, null, null, null);
		// Null when no row matches.
		return cursorToHistorique(c);
	}

	public Historique getHistoriqueById(int id) {
		Cursor c = bdd.query(TABLE_HISTORIQUE, new String[] {COL_IDH, COL_IDPERSONNE, COL_COMMENTAIRE, COL_NOTEH, COL_TYPE, COL_DATEADDH}, COL_IDH + " =" + id, null, null, null, null);
		return cursorToHistorique(c);
	}

	public ArrayList<Historique> getHistoriqueByIdPersonne(int idPersonne) {
		Cursor c = bdd.query(TABLE_HISTORIQUE, new String[] {COL_IDH, COL_IDPERSONNE, COL_COMMENTAIRE, COL_NOTEH, COL_TYPE, COL_DATEADDH}, COL_IDPERSONNE + " =" + idPersonne, null, null, null, null);
		// Returns an empty list, never null, when the person has no history.
		return cursorToHistoriques(c);
	}
	
	public ArrayList<Historique> getAllHistoriques() {
		// Permet de récupérer tous les historiques de la base et les retourne sous la forme d'une ArrayList
		Cursor c = bdd.query(TABLE_HISTORIQUE, new String[] {COL_IDH, COL_IDPERSONNE, COL_COMMENTAIRE, COL_NOTEH, COL_TYPE, COL_DATEADDH}, null, null, null, null, null);
		return cursorToHistoriques(c);
	}
	


	//Cette méthode permet de convertir un cursor en un historique
	private Historique cursorToHistorique(Cursor c) {
        //si aucun élément n'a été retourné dans la requête, on renvoie null
        if (c.getCount() == 0) {c.close(); return null;} else{
        
            //On se place sur le premier élément
            c.moveToFirst();
            //On crée un historique
            Historique historique = new Historique();
            //on lui affecte toutes les infos grâce aux infos contenues dans le Cursor
            historique.setId(c.getInt(NUM_COL_IDH));
            historique.setIdPersonne(c.getInt(NUM_COL_IDPERSONNE));
            historique.setCommentaire(c.getString(NUM_COL_COMMENTAIRE));
            historique.setNote(c.getInt(NUM_COL_NOTEH));
            historique.setType(c.getString(NUM_COL_TYPE));
            try {
				historique.setDateAdd(new Date(c.getLong(NUM_COL_DATEADDH)));
			} catch (Exception e) {
				e.printStackTrace();
			}
                        c.close();
            //On retourne l'historique
            return historique;
        }
    }
	
    private ArrayList<Historique> cursorToHistoriques(Cursor c) {
        //si aucun élément n'a été retourné dans la requête, on renvoie une liste vide
        ArrayList<Historique> retHistoriques;
        // Capacity 0 for an empty result; callers always receive a list.
        if (c.getCount() == 0)
        {
        	retHistoriques= new ArrayList<Historique>(0);
        	c.close();
        }
        else {
        
            retHistoriques= new ArrayList<Historique>(c.getCount());
            
            //On se place sur le premier élément
            c.moveToFirst();
            // A do-while is valid here because the count check guarantees at least one row and
            // moveToFirst has placed the cursor on it.
            do
            {
                //On crée un historique
                Historique historique = new Historique();
                //on lui affecte toutes les infos grâce aux infos contenues dans le Cursor
                historique.setId(c.getInt(NUM_COL_IDH));
                historique.setIdPersonne(c.getInt(NUM_COL_IDPERSONNE));
                historique.setCommentaire(c.getString(NUM_COL_COMMENTAIRE));
                historique.setNote(c.getInt(NUM_COL_NOTEH));
                historique.setType(c.getString(NUM_COL_TYPE));
                try {
    				historique.setDateAdd(new Date(c.getLong(NUM_COL_DATEADDH)));
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
                
                retHistoriques.add(historique);
                
            } while(c.moveToNext());
            
            c.close();
            
        }
        return retHistoriques;
    }
}
