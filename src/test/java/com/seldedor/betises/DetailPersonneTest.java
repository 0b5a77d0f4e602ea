/*
 * Drives the detail screen of one child under Robolectric. Each test stores data through Fixtures
 * and opens the screen with the child's id as a string extra. It then clicks buttons or menu
 * items, confirms the dialog that follows, and checks both the database and the views. Work that
 * finishes off the main thread, the history list and the CSV export, is waited for by polling the
 * main looper. The expected rules are: a small misdeed takes one point, a good deed gives one, the
 * note stays between 0 and 20, and the rating is half the note.
 */
package com.seldedor.betises;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class DetailPersonneTest {

	/**
	 * These menu ids follow the order the detail menu is expected to use: delete, edit, clear
	 * history, export.
	 */
	private static final int MENU_DEL = Menu.FIRST;
	private static final int MENU_MODIF = Menu.FIRST + 1;
	private static final int MENU_DEL_HISTO = Menu.FIRST + 2;
	private static final int MENU_EXPORT = Menu.FIRST + 3;

	private static DetailPersonne open(int id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailPersonne.class);
		// The id is sent as a string, the same form the list screen puts in its intent.
		intent.putExtra("idPersonne", String.valueOf(id));
		// setup runs create, start and resume, so the views are filled before the test reads them.
		return Robolectric.buildActivity(DetailPersonne.class, intent).setup().get();
	}

	private static AlertDialog confirm(String texte) {
		// Running pending main-thread work first makes the dialog from the last click the latest
		// one.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// A null text leaves the dialog's fields untouched, for dialogs with no comment field such
		// as delete, edit or clear.
		if (texte != null) {
			((EditText) dialog.findViewById(R.id.txtcommentaire_betise)).setText(texte);
		}
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling again lets work posted by the positive button, such as the note refresh, run
		// before the test checks.
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	private static int tabColour(DetailPersonne activity) {
		TabHost tabs = (TabHost) activity.findViewById(R.id.my_tabhost);
		// Reads the background colour of the selected tab's indicator, which the screen sets from
		// the child's sex.
		return ((ColorDrawable) tabs.getTabWidget().getChildAt(tabs.getCurrentTab()).getBackground()).getColor();
	}

	/** Waits for the history thread, then lets its message reach the list. */
	private static ListView history(DetailPersonne activity) throws InterruptedException {
		ListView list = (ListView) activity.findViewById(R.id.lvHistorique);
		// Polls up to 500 times at 10 ms apart, so for about 5 seconds at most, and stops as soon
		// as the list has an adapter. The caller gets the list even if it never gets one.
		for (int i = 0; i < 500 && list.getAdapter() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return list;
	}

	@Test
	public void showsNameNoteRatingTabsAndColoursBySex() {
		DetailPersonne paul = open(Fixtures.storeChild("Paul", "Martin", 20, 1, new Date()));
		assertEquals("Paul Martin", ((TextView) paul.findViewById(R.id.textPrenomNom)).getText().toString());
		assertEquals("20/20", ((TextView) paul.findViewById(R.id.txtNote)).getText().toString());
		// A note of 20 gives a rating of 10, half the note.
		assertEquals(10f, ((RatingBar) paul.findViewById(R.id.notePersonne)).getRating(), 0f);
		assertEquals(3, ((TabHost) paul.findViewById(R.id.my_tabhost)).getTabWidget().getChildCount());
		assertEquals(Color.parseColor("#2370FF"), tabColour(paul));
		// getCreatedFromResId tells which drawable resource built the background.
		assertEquals(R.drawable.fond_detail_blue, shadowOf(paul.findViewById(R.id.linearLayouttab1).getBackground()).getCreatedFromResId());

		DetailPersonne julie = open(Fixtures.storeChild("Julie", "Martin", 20, 0, new Date()));
		assertEquals(Color.parseColor("#CE80FF"), tabColour(julie));
		assertEquals(R.drawable.fond_detail_pink, shadowOf(julie.findViewById(R.id.linearLayouttab1).getBackground()).getCreatedFromResId());
	}

	@Test
	public void misdeedTakesPointsWithAFloorOfZero() {
		int paul = Fixtures.storeChild("Paul", "Martin", 20, 1, new Date());
		DetailPersonne activity = open(paul);
		activity.findViewById(R.id.btnPetiteBetise).performClick();
		confirm("A crié");
		assertEquals(19, Fixtures.child(paul).getNote());
		assertEquals("19/20", ((TextView) activity.findViewById(R.id.txtNote)).getText().toString());
		// get(0) is the only row, since Paul had no history before.
		Historique row = Fixtures.history(paul).get(0);
		assertEquals("A crié", row.getCommentaire());
		assertEquals(19, row.getNote());
		assertEquals("1", row.getType());
		activity.findViewById(R.id.btnMoyenneBetise).performClick();
		// Reopening the dialog for another misdeed shows an empty comment, so the text from the
		// last confirm does not carry over.
		assertEquals("", ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txtcommentaire_betise)).getText().toString());

		int julie = Fixtures.storeChild("Julie", "Martin", 2, 0, new Date());
		open(julie).findViewById(R.id.btnGrosseBetise).performClick();
		confirm("A tapé");
		// Julie starts at 2, so a big misdeed floors her note at 0 instead of taking it below
		// zero.
		assertEquals(0, Fixtures.child(julie).getNote());
		assertEquals("3", Fixtures.history(julie).get(0).getType());
	}

	@Test
	public void goodDeedAddsOnePointUpToTwenty() {
		int paul = Fixtures.storeChild("Paul", "Martin", 18, 1, new Date());
		DetailPersonne activity = open(paul);
		activity.findViewById(R.id.btnBonneAction).performClick();
		confirm("A rangé");
		// 18 plus one is 19; the next two good deeds reach 20 and then stay at 20.
		assertEquals(19, Fixtures.child(paul).getNote());
		assertEquals("0", Fixtures.history(paul).get(0).getType());
		activity.findViewById(R.id.btnBonneAction).performClick();
		confirm("A aidé");
		activity.findViewById(R.id.btnBonneAction).performClick();
		confirm("A partagé");
		assertEquals(20, Fixtures.child(paul).getNote());
		// The third row stores the capped note, 20, not 21.
		assertEquals(20, Fixtures.history(paul).get(2).getNote());
	}

	@Test
	public void historyTabListsTheRowsWithTheirLabels() throws Exception {
		int paul = Fixtures.storeChild("Paul", "Martin", 17, 1, new Date());
		Fixtures.storeHistory(paul, "A crié", 19, "1");
		Fixtures.storeHistory(paul, "A tapé", 16, "3");
		DetailPersonne activity = open(paul);
		((TabHost) activity.findViewById(R.id.my_tabhost)).setCurrentTab(2);
		// The tab is switched first, then the list is awaited until its rows have arrived.
		ListView list = history(activity);
		assertEquals(2, list.getAdapter().getCount());
		android.view.View row = list.getAdapter().getView(0, null, list);
		assertTrue(((TextView) row.findViewById(R.id.txtHistoDate)).getText().length() > 0);
		assertEquals("A crié", ((TextView) row.findViewById(R.id.txtHistoCommentaire)).getText().toString());
		assertEquals("19", ((TextView) row.findViewById(R.id.txtHistonote)).getText().toString());
		assertEquals("Petite betise", ((TextView) row.findViewById(R.id.txtHistotype)).getText().toString());
		// The row from position 0 is passed back as convertView, which checks that a recycled row
		// gets its type label rewritten.
		row = list.getAdapter().getView(1, row, list);
		assertEquals("Grosse betise", ((TextView) row.findViewById(R.id.txtHistotype)).getText().toString());
	}

	@Test
	public void clearingTheHistoryKeepsOtherChildrensRows() throws Exception {
		int paul = Fixtures.storeChild("Paul", "Martin", 19, 1, new Date());
		int julie = Fixtures.storeChild("Julie", "Martin", 19, 0, new Date());
		Fixtures.storeHistory(paul, "A crié", 19, "1");
		Fixtures.storeHistory(julie, "A crié", 19, "1");
		DetailPersonne activity = open(paul);
		shadowOf(activity).clickMenuItem(MENU_DEL_HISTO);
		confirm(null);
		// The list reloads empty, while Julie's row with the same comment stays, so only the open
		// child's rows are cleared.
		assertEquals(0, history(activity).getAdapter().getCount());
		assertEquals(0, Fixtures.history(paul).size());
		assertEquals(1, Fixtures.history(julie).size());
	}

	/** Clicks export, then waits for the export thread until its progress dialog is gone. */
	private static AlertDialog export(DetailPersonne activity) throws InterruptedException {
		// The loop waits only while the latest dialog is a ProgressDialog still showing. It then
		// returns either the result dialog or, on failure, the closed progress dialog.
		shadowOf(activity).clickMenuItem(MENU_EXPORT);
		AlertDialog latest = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// At most 500 checks at 10 ms apart, about 5 seconds.
		for (int i = 0; i < 500 && latest instanceof ProgressDialog && latest.isShowing(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			latest = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		}
		return latest;
	}

	@Test
	public void exportWritesAQuotedCsvAtTheStorageRootOrWarns() throws Exception {
		int paul = Fixtures.storeChild("Paul", "Martin", 17, 1, new Date());
		Fixtures.storeHistory(paul, "A crié, \"fort\"\npuis tapé", 19, "1");
		Fixtures.storeHistory(paul, "A rangé", 20, "0");
		DetailPersonne activity = open(paul);
		// With external storage not set to mounted, export only warns with a toast and writes
		// nothing.
		shadowOf(activity).clickMenuItem(MENU_EXPORT);
		assertEquals(activity.getString(R.string.texte_histo_sdcard_error), ShadowToast.getTextOfLatestToast());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File root = Environment.getExternalStorageDirectory();
		AlertDialog done = export(activity);
		// The name is the first and last name joined, then groups of 2, 2, 4 and 6 digits, then
		// .csv; only this pattern is checked.
		File first = root.listFiles((dir, name) -> name.matches("PaulMartin-\\d{2}-\\d{2}-\\d{4}-\\d{6}\\.csv"))[0];
		assertTrue(shadowOf(done).getMessage().toString().endsWith(first.getName()));
		String csv = new String(Files.readAllBytes(first.toPath()), StandardCharsets.UTF_8);
		assertTrue(csv.startsWith("Date,Comment,points,type\n"));
		// Worked example: the comment 'A crié, "fort"', a newline and 'puis tapé' is wrapped in
		// double quotes, each inner quote is doubled and the newline is kept. Type "1" is written
		// as the small-misdeed button label in single quotes.
		assertTrue(csv.contains(",\"A crié, \"\"fort\"\"\npuis tapé\",19,'" + activity.getString(R.string.texte_bouton_pb) + "'\n"));
		// Type "0" leaves the type field empty, so the row ends in ",20," and a newline.
		assertTrue(csv.endsWith(",\"A rangé\",20,\n"));

		// The file name counts seconds: a second export a second later names a new file.
		Thread.sleep(1000);
		done = export(activity);
		File[] files = root.listFiles();
		assertEquals(2, files.length);
		// listFiles gives no fixed order, so the new file is whichever one is not the first.
		File second = files[0].equals(first) ? files[1] : files[0];
		assertTrue(shadowOf(done).getMessage().toString().endsWith(second.getName()));

		// A storage root that cannot take the file: the progress closes and the user is warned.
		for (File file : files) file.delete();
		// Replacing the storage directory with a plain file makes creating the CSV fail.
		root.delete();
		root.createNewFile();
		assertFalse(export(activity).isShowing());
		// Two toasts in all: the unmounted warning from earlier and this failure, both with the
		// same text.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(activity.getString(R.string.texte_histo_sdcard_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void editSavesNameAndSexAndRefusesEmptyFirstName() {
		int paul = Fixtures.storeChild("Paul", "Martin", 15, 1, new Date());
		DetailPersonne activity = open(paul);
		shadowOf(activity).clickMenuItem(MENU_MODIF);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Paul", ((EditText) dialog.findViewById(R.id.txtprenom)).getText().toString());
		((EditText) dialog.findViewById(R.id.txtprenom)).setText("Pauline");
		((EditText) dialog.findViewById(R.id.txtnom)).setText("Durand");
		((RadioButton) dialog.findViewById(R.id.rbsexefille)).setChecked(true);
		// The save keeps the note at 15 and refreshes the header and tab colour without reopening
		// the screen.
		confirm(null);
		Personne saved = Fixtures.child(paul);
		assertEquals("Pauline Durand", saved.toString());
		assertEquals(0, saved.getSexe());
		assertEquals(15, saved.getNote());
		assertEquals("Pauline Durand", ((TextView) activity.findViewById(R.id.textPrenomNom)).getText().toString());
		assertEquals(Color.parseColor("#CE80FF"), tabColour(activity));

		shadowOf(activity).clickMenuItem(MENU_MODIF);
		((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txtprenom)).setText("");
		confirm(null);
		assertEquals(activity.getString(R.string.texte_toast_prenom), ShadowToast.getTextOfLatestToast());
		// An empty first name is refused with a toast, and the earlier save stays in the database.
		assertEquals("Pauline Durand", Fixtures.child(paul).toString());
	}

	@Test
	public void deleteRemovesTheChildAndItsHistoryFromTheList() {
		int paul = Fixtures.storeChild("Paul", "Martin", 19, 1, new Date());
		Fixtures.storeChild("Julie", "Martin", 20, 0, new Date());
		Fixtures.storeHistory(paul, "A crié", 19, "1");
		MoniteurbetisesActivity main = Robolectric.setupActivity(MoniteurbetisesActivity.class);
		ListView list = (ListView) main.findViewById(R.id.listviewperso);
		// Row 0 is Paul, the first stored child, and the click starts the detail screen with his
		// id.
		shadowOf(list).performItemClick(0);

		// The detail screen is built from the very intent the list started, so the id arrives as
		// it does in the app.
		DetailPersonne activity = Robolectric.buildActivity(DetailPersonne.class, shadowOf(main).getNextStartedActivity()).setup().get();
		shadowOf(activity).clickMenuItem(MENU_DEL);
		confirm(null);
		// Confirming the delete finishes the screen and also removes the child's history rows.
		assertTrue(activity.isFinishing());
		assertNull(Fixtures.child(paul));
		assertEquals(0, Fixtures.history(paul).size());
		// afficheListe is called to reload the list from the database, after which only Julie is
		// left.
		main.afficheListe();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Julie Martin", ((java.util.HashMap<?, ?>) list.getAdapter().getItem(0)).get("prenom"));
	}

	@Test
	public void pickedPhotoIsSavedThroughItsMediaStorePathAndShown() throws Exception {
		int paul = Fixtures.storeChild("Paul", "Martin", 20, 1, new Date());
		DetailPersonne activity = open(paul);
		ImageView photo = (ImageView) activity.findViewById(R.id.imagePersonne);
		photo.performClick();
		// The photo click starts the gallery for a result, and the test takes that request in
		// order to answer it.
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals("image/*", pick.getType());

		// MediaStoreStandIn returns this path in its DATA column for any URI.
		MediaStoreStandIn.picture = Fixtures.writePng("photo.png").getPath();
		Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
		Intent answer = new Intent().setData(Uri.parse("content://media/external/images/media/7"));
		// RESULT_OK with the URI makes the screen look up the DATA path, store it on the child and
		// show the 8-pixel-wide PNG.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, answer);
		assertEquals(MediaStoreStandIn.picture, Fixtures.child(paul).getImagePath());
		assertEquals(8, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
	}
}
