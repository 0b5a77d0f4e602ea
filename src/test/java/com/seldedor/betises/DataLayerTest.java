/*
 * Checks the two database classes directly. Children are stored through Fixtures, then read,
 * updated, found by last name and removed with PersonnesBDD. History rows are filtered by child,
 * found by comment, updated and removed with HistoriqueBDD. Each test opens one connection, makes
 * all its calls on it and closes it at the end.
 */
package com.seldedor.betises;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

	@Test
	public void personnesAreStoredReadUpdatedFoundByNameAndRemoved() {
		Date added = new Date(1000000L);
		int paul = Fixtures.storeChild("Paul", "Martin", 20, 1, added);
		int julie = Fixtures.storeChild("Julie", "Durand", 12, 0, added);
		PersonnesBDD bdd = new PersonnesBDD(RuntimeEnvironment.getApplication());
		bdd.open();
		// Reading a child back restores every stored field, the add date included, and toString
		// joins the first and last names.
		Personne lu = bdd.getPersonneById(paul);
		assertEquals("Paul Martin", lu.toString());
		assertEquals(20, lu.getNote());
		assertEquals(1, lu.getSexe());
		assertEquals(added, lu.getDateAdd());
		assertEquals(2, bdd.getAllPersonnes().size());

		lu.setNote(14);
		lu.setImagePath("/photos/paul.png");
		lu.setDateUpdate(new Date(2000000L));
		assertEquals(1, bdd.updatePersonne(paul, lu));
		// Updating an id that holds no child changes nothing and reports 0 rows.
		assertEquals(0, bdd.updatePersonne(julie + 100, lu));
		lu = bdd.getPersonneById(paul);
		assertEquals(14, lu.getNote());
		assertEquals("/photos/paul.png", lu.getImagePath());
		assertEquals(new Date(2000000L), lu.getDateUpdate());

		// The last-name search ignores case but needs the whole name: "dURAND" finds Julie, while
		// "Dur" finds nothing.
		assertEquals(julie, bdd.getPersonneByNom("dURAND").getId());
		assertNull(bdd.getPersonneByNom("Dur"));

		assertEquals(1, bdd.removePersonneWithID(paul));
		assertNull(bdd.getPersonneById(paul));
		assertEquals(1, bdd.removePersonneWithID(julie));
		assertTrue(bdd.getAllPersonnes().isEmpty());
		bdd.close();
	}

	@Test
	public void historiquesAreStoredPerChildFoundByCommentUpdatedAndRemoved() {
		Fixtures.storeHistory(1, "A crie", 19, "1");
		Fixtures.storeHistory(1, "Bonus", 20, "0");
		Fixtures.storeHistory(2, "A tape", 17, "3");
		HistoriqueBDD bdd = new HistoriqueBDD(RuntimeEnvironment.getApplication());
		bdd.open();
		assertEquals(3, bdd.getAllHistoriques().size());
		assertEquals(2, bdd.getHistoriqueByIdPersonne(1).size());
		// A child with no rows gives an empty list, not null.
		assertTrue(bdd.getHistoriqueByIdPersonne(3).isEmpty());

		// The comment search also ignores case and needs the whole text, so "A ri" returns null.
		Historique trouve = bdd.getHistoriqueByCommentaire("a TAPE");
		assertEquals(2, trouve.getIdPersonne());
		assertEquals(17, trouve.getNote());
		assertEquals("3", trouve.getType());
		assertNull(bdd.getHistoriqueByCommentaire("A ri"));

		trouve.setCommentaire("A tapé fort");
		assertEquals(1, bdd.updateHistorique(trouve.getId(), trouve));
		assertEquals("A tapé fort", bdd.getHistoriqueById(trouve.getId()).getCommentaire());

		assertEquals(1, bdd.removeHistoriqueWithID(trouve.getId()));
		assertNull(bdd.getHistoriqueById(trouve.getId()));
		assertTrue(bdd.getHistoriqueByIdPersonne(2).isEmpty());
		bdd.close();
	}
}
