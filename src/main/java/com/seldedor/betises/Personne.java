package com.seldedor.betises;

import java.util.Date;

/**
 * Un enfant : nom, note sur 20, sexe (1 garçon, 0 fille), photo et dates.
 */
public class Personne {

	// -1 tant que la personne n'a pas été lue dans la base
	private int id = -1;
	private String prenom;
	private String nom;
	private int note;
	private int sexe;
	private String imagePath;
	private Date dateAdd;
	private Date dateUpdate;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPrenom() {
		return prenom;
	}

	public void setPrenom(String prenom) {
		this.prenom = prenom;
	}

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public int getNote() {
		return note;
	}

	public void setNote(int note) {
		this.note = note;
	}

	public int getSexe() {
		return sexe;
	}

	public void setSexe(int sexe) {
		this.sexe = sexe;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public Date getDateAdd() {
		return dateAdd;
	}

	public void setDateAdd(Date dateAdd) {
		this.dateAdd = dateAdd;
	}

	public Date getDateUpdate() {
		return dateUpdate;
	}

	public void setDateUpdate(Date dateUpdate) {
		this.dateUpdate = dateUpdate;
	}

	// Le nom complet, affiché dans la liste et dans le détail
	@Override
	public String toString() {
		return prenom + " " + nom;
	}
}
