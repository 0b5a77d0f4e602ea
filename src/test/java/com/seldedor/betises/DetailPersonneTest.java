package com.seldedor.betises;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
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
import java.nio.file.Files;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DetailPersonneTest {

	private static final int MENU_DEL = Menu.FIRST;
	private static final int MENU_MODIF = Menu.FIRST + 1;
	private static final int MENU_DEL_HISTO = Menu.FIRST + 2;
	private static final int MENU_EXPORT = Menu.FIRST + 3;

	private static DetailPersonne open(int id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailPersonne.class);
		intent.putExtra("idPersonne", String.valueOf(id));
		return Robolectric.buildActivity(DetailPersonne.class, intent).setup().get();
	}

	private static AlertDialog confirm(String texte) {
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		if (texte != null) {
			((EditText) dialog.findViewById(R.id.txtcommentaire_betise)).setText(texte);
		}
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	private static int tabColour(DetailPersonne activity) {
		TabHost tabs = (TabHost) activity.findViewById(R.id.my_tabhost);
		return ((ColorDrawable) tabs.getTabWidget().getChildAt(tabs.getCurrentTab()).getBackground()).getColor();
	}

	/** Waits for the history thread, then lets its message reach the list. */
	private static ListView history(DetailPersonne activity) throws InterruptedException {
		ListView list = (ListView) activity.findViewById(R.id.lvHistorique);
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
		assertEquals(10f, ((RatingBar) paul.findViewById(R.id.notePersonne)).getRating(), 0f);
		assertEquals(3, ((TabHost) paul.findViewById(R.id.my_tabhost)).getTabWidget().getChildCount());
		assertEquals(Color.parseColor("#2370FF"), tabColour(paul));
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
		Historique row = Fixtures.history(paul).get(0);
		assertEquals("A crié", row.getCommentaire());
		assertEquals(19, row.getNote());
		assertEquals("1", row.getType());

		int julie = Fixtures.storeChild("Julie", "Martin", 2, 0, new Date());
		open(julie).findViewById(R.id.btnGrosseBetise).performClick();
		confirm("A tapé");
		assertEquals(0, Fixtures.child(julie).getNote());
		assertEquals("3", Fixtures.history(julie).get(0).getType());
	}

	@Test
	public void goodDeedAddsOnePointUpToTwenty() {
		int paul = Fixtures.storeChild("Paul", "Martin", 18, 1, new Date());
		DetailPersonne activity = open(paul);
		activity.findViewById(R.id.btnBonneAction).performClick();
		confirm("A rangé");
		assertEquals(19, Fixtures.child(paul).getNote());
		assertEquals("0", Fixtures.history(paul).get(0).getType());
		activity.findViewById(R.id.btnBonneAction).performClick();
		confirm("A aidé");
		activity.findViewById(R.id.btnBonneAction).performClick();
		confirm("A partagé");
		assertEquals(20, Fixtures.child(paul).getNote());
		assertEquals(20, Fixtures.history(paul).get(2).getNote());
	}

	@Test
	public void historyTabListsTheRowsWithTheirLabels() throws Exception {
		int paul = Fixtures.storeChild("Paul", "Martin", 17, 1, new Date());
		Fixtures.storeHistory(paul, "A crié", 19, "1");
		Fixtures.storeHistory(paul, "A tapé", 16, "3");
		DetailPersonne activity = open(paul);
		((TabHost) activity.findViewById(R.id.my_tabhost)).setCurrentTab(2);
		ListView list = history(activity);
		assertEquals(2, list.getAdapter().getCount());
		android.view.View row = list.getAdapter().getView(0, null, list);
		assertTrue(((TextView) row.findViewById(R.id.txtHistoDate)).getText().length() > 0);
		assertEquals("A crié", ((TextView) row.findViewById(R.id.txtHistoCommentaire)).getText().toString());
		assertEquals("19", ((TextView) row.findViewById(R.id.txtHistonote)).getText().toString());
		assertEquals("Petite betise", ((TextView) row.findViewById(R.id.txtHistotype)).getText().toString());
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
		assertEquals(0, history(activity).getAdapter().getCount());
		assertEquals(0, Fixtures.history(paul).size());
		assertEquals(1, Fixtures.history(julie).size());
	}

	@Test
	public void exportWritesACsvAtTheStorageRootOrWarnsWithoutStorage() throws Exception {
		int paul = Fixtures.storeChild("Paul", "Martin", 17, 1, new Date());
		Fixtures.storeHistory(paul, "A crié", 19, "1");
		Fixtures.storeHistory(paul, "A rangé", 20, "0");
		DetailPersonne activity = open(paul);
		shadowOf(activity).clickMenuItem(MENU_EXPORT);
		assertEquals(activity.getString(R.string.texte_histo_sdcard_error), ShadowToast.getTextOfLatestToast());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(activity).clickMenuItem(MENU_EXPORT);
		File root = Environment.getExternalStorageDirectory();
		AlertDialog done = null;
		for (int i = 0; i < 500 && done == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			AlertDialog latest = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
			if (latest != null && latest.isShowing() && !(latest instanceof android.app.ProgressDialog)) done = latest;
		}
		File[] files = root.listFiles((dir, name) -> name.matches("PaulMartin-\\d{2}-\\d{2}-\\d{4}-\\d{6}\\.csv"));
		assertEquals(1, files.length);
		assertTrue(shadowOf(done).getMessage().toString().endsWith(files[0].getName()));
		List<String> lines = Files.readAllLines(files[0].toPath());
		assertEquals(3, lines.size());
		assertEquals("Date,Comment,points,type", lines.get(0));
		assertTrue(lines.get(1).endsWith(",'A crié',19,'" + activity.getString(R.string.texte_bouton_pb) + "'"));
		assertTrue(lines.get(2).endsWith(",'A rangé',20,"));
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
		confirm(null);
		Personne saved = Fixtures.child(paul);
		assertEquals("Pauline Durand", saved.toString());
		assertEquals(0, saved.getSexe());
		assertEquals(15, saved.getNote());
		assertEquals("Pauline Durand", ((TextView) activity.findViewById(R.id.textPrenomNom)).getText().toString());
		assertEquals(Color.parseColor("#CE80FF"), tabColour(activity));

		shadowOf(activity).clickMenuItem(MENU_MODIF);
		((EditText) dialog.findViewById(R.id.txtprenom)).setText("");
		confirm(null);
		assertEquals(activity.getString(R.string.texte_toast_prenom), ShadowToast.getTextOfLatestToast());
		assertEquals("Pauline Durand", Fixtures.child(paul).toString());
	}

	@Test
	public void deleteRemovesTheChildAndItsHistoryFromTheList() {
		int paul = Fixtures.storeChild("Paul", "Martin", 19, 1, new Date());
		Fixtures.storeChild("Julie", "Martin", 20, 0, new Date());
		Fixtures.storeHistory(paul, "A crié", 19, "1");
		MoniteurbetisesActivity main = Robolectric.setupActivity(MoniteurbetisesActivity.class);
		ListView list = (ListView) main.findViewById(R.id.listviewperso);
		shadowOf(list).performItemClick(0);

		DetailPersonne activity = Robolectric.buildActivity(DetailPersonne.class, shadowOf(main).getNextStartedActivity()).setup().get();
		shadowOf(activity).clickMenuItem(MENU_DEL);
		confirm(null);
		assertTrue(activity.isFinishing());
		assertNull(Fixtures.child(paul));
		assertEquals(0, Fixtures.history(paul).size());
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
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals("image/*", pick.getType());

		MediaStoreStandIn.picture = Fixtures.writePng("photo.png").getPath();
		Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
		Intent answer = new Intent().setData(Uri.parse("content://media/external/images/media/7"));
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, answer);
		assertEquals(MediaStoreStandIn.picture, Fixtures.child(paul).getImagePath());
		assertEquals(8, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
	}
}
