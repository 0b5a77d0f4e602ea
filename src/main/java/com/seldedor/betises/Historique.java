/*
 * Plain data holder for one history row: it has only getters and setters and runs no checks, so
 * any note or type string is kept exactly as given.
 */
package com.seldedor.betises;

import java.util.Date;

/**
 * Une ligne d'historique d'un enfant : commentaire, note obtenue et type ("0" rattrapage ou
 * bonus, "1" à "3" bêtise petite, moyenne ou grosse).
 */
public class Historique {

	private int id;
	private int idPersonne;
	private String commentaire;
	/**
	 * This is the child's note after the event, not the change: a small misdeed taken from 20 is
	 * stored as 19.
	 */
	private int note;
	private String type;
	private Date dateAdd;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getIdPersonne() {
		return idPersonne;
	}

	public void setIdPersonne(int idPersonne) {
		this.idPersonne = idPersonne;
	}

	public String getCommentaire() {
		return commentaire;
	}

	public void setCommentaire(String commentaire) {
		this.commentaire = commentaire;
	}

	public int getNote() {
		return note;
	}

	public void setNote(int note) {
		this.note = note;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Date getDateAdd() {
		return dateAdd;
	}

	public void setDateAdd(Date dateAdd) {
		this.dateAdd = dateAdd;
	}
}
