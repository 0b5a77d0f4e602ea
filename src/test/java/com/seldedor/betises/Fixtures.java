/*
 * Helpers the tests use to put children and history rows into the app's database and read them
 * back. Each helper opens its own connection, makes one call and closes it, so it can run between
 * the steps of a screen test. writePng makes an 8 by 8 PNG that the tests use as a photo.
 */
package com.seldedor.betises;

import android.graphics.Bitmap;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

/**
 * Children and history rows stored through the app's own data layer, where the screens read them.
 */
final class Fixtures {

	/**
	 * The given date fills both the add and update dates; the bonus tests set it hours in the past
	 * and count periods from it.
	 */
	static int storeChild(String prenom, String nom, int note, int sexe, Date update) {
		PersonnesBDD bdd = new PersonnesBDD(RuntimeEnvironment.getApplication());
		bdd.open();
		Personne personne = new Personne();
		personne.setPrenom(prenom);
		personne.setNom(nom);
		personne.setNote(note);
		personne.setSexe(sexe);
		personne.setDateAdd(update);
		personne.setDateUpdate(update);
		// insertPersonne returns a long row id, narrowed to int because the tests pass ids around
		// as int.
		int id = (int) bdd.insertPersonne(personne);
		bdd.close();
		return id;
	}

	static Personne child(int id) {
		PersonnesBDD bdd = new PersonnesBDD(RuntimeEnvironment.getApplication());
		bdd.open();
		Personne personne = bdd.getPersonneById(id);
		bdd.close();
		return personne;
	}

	static void storeHistory(int idPersonne, String commentaire, int note, String type) {
		HistoriqueBDD bdd = new HistoriqueBDD(RuntimeEnvironment.getApplication());
		bdd.open();
		Historique historique = new Historique();
		historique.setIdPersonne(idPersonne);
		historique.setCommentaire(commentaire);
		historique.setNote(note);
		historique.setType(type);
		historique.setDateAdd(new Date());
		bdd.insertHistorique(historique);
		bdd.close();
	}

	static ArrayList<Historique> history(int idPersonne) {
		HistoriqueBDD bdd = new HistoriqueBDD(RuntimeEnvironment.getApplication());
		bdd.open();
		ArrayList<Historique> rows = bdd.getHistoriqueByIdPersonne(idPersonne);
		bdd.close();
		return rows;
	}

	static File writePng(String name) throws IOException {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// An 8 by 8 bitmap saved at quality 100; tests check a shown width of 8 to know that
			// this file was loaded.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
