/*
 * Tests the main list screen: the intro shown until a child exists, the add dialog, the rows and
 * their click, the settings and help menus, and the bonus given on resume. Children are stored
 * through Fixtures, and pause then resume on the same controller makes the screen read the
 * database and settings again. The bonus period is a number of hours read from "pref_temps_bonus".
 * The expected bonus is one point per whole period since a child's update date, capped at 20.
 */
package com.seldedor.betises;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class MoniteurbetisesActivityTest {

	/**
	 * One hour in milliseconds, used to set update dates in the past.
	 */
	private static final long HOUR = 3600 * 1000L;

	@Test
	public void startShowsIntroAndLogoUntilAChildIsStored() {
		ActivityController<MoniteurbetisesActivity> controller = Robolectric.buildActivity(MoniteurbetisesActivity.class).setup();
		MoniteurbetisesActivity activity = controller.get();
		// After start the period already reads "24", though nothing in the test wrote it.
		assertEquals("24", android.preference.PreferenceManager.getDefaultSharedPreferences(activity).getString("pref_temps_bonus", null));
		View intro = activity.findViewById(R.id.mainRelativeLayout1);
		assertEquals(View.VISIBLE, intro.getVisibility());
		assertEquals(activity.getString(R.string.texte_intro), ((TextView) ((ViewGroup) intro).getChildAt(0)).getText().toString());
		assertSame(activity.findViewById(R.id.mainLayout1), activity.findViewById(1999).getParent());

		Fixtures.storeChild("Paul", "Martin", 20, 1, new Date());
		// Pause then resume rereads the database: the intro hides, and view 1999 is removed, not
		// just hidden, so findViewById returns null.
		controller.pause().resume();
		assertEquals(View.INVISIBLE, intro.getVisibility());
		assertNull(activity.findViewById(1999));
		assertEquals(1, ((ListView) activity.findViewById(R.id.listviewperso)).getAdapter().getCount());
	}

	@Test
	public void addDialogStoresBoyAndGirlAndRefusesEmptyFirstName() {
		MoniteurbetisesActivity activity = Robolectric.setupActivity(MoniteurbetisesActivity.class);
		addThroughDialog(activity, "Paul", "Martin", R.id.rbsexegarcon);
		addThroughDialog(activity, "Julie", "Martin", R.id.rbsexefille);

		PersonnesBDD bdd = new PersonnesBDD(activity);
		bdd.open();
		ArrayList<Personne> enfants = bdd.getAllPersonnes();
		bdd.close();
		assertEquals(2, enfants.size());
		assertEquals("Paul Martin", enfants.get(0).toString());
		assertEquals(1, enfants.get(0).getSexe());
		assertEquals("Julie Martin", enfants.get(1).toString());
		assertEquals(0, enfants.get(1).getSexe());
		// A child added through the dialog starts at 20.
		assertEquals(20, enfants.get(0).getNote());
		assertEquals(20, enfants.get(1).getNote());
		assertEquals(2, ((ListView) activity.findViewById(R.id.listviewperso)).getAdapter().getCount());

		// An empty first name shows a toast and stores nothing, so the count stays at 2.
		addThroughDialog(activity, "", "Sans", R.id.rbsexegarcon);
		assertEquals(activity.getString(R.string.texte_toast_prenom), ShadowToast.getTextOfLatestToast());
		assertEquals(2, ((ListView) activity.findViewById(R.id.listviewperso)).getAdapter().getCount());
	}

	private static void addThroughDialog(MoniteurbetisesActivity activity, String prenom, String nom, int sexe) {
		// Menu.FIRST opens the add dialog; the helper fills it, presses its positive button and
		// idles so the list refresh has run.
		shadowOf(activity).clickMenuItem(Menu.FIRST);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.txtprenom)).setText(prenom);
		((EditText) dialog.findViewById(R.id.txtnom)).setText(nom);
		((RadioButton) dialog.findViewById(sexe)).setChecked(true);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void rowsShowNameNotePhotoAndColourAndOpenTheDetail() throws Exception {
		int paul = Fixtures.storeChild("Paul", "Martin", 20, 1, new Date());
		Fixtures.storeChild("Julie", "Martin", 20, 0, new Date());
		PersonnesBDD bdd = new PersonnesBDD(org.robolectric.RuntimeEnvironment.getApplication());
		bdd.open();
		Personne personne = bdd.getPersonneById(paul);
		// Paul's photo path is written straight to the database before the screen opens, so the
		// first load already has it.
		personne.setImagePath(Fixtures.writePng("paul.png").getPath());
		bdd.updatePersonne(paul, personne);
		bdd.close();

		MoniteurbetisesActivity activity = Robolectric.setupActivity(MoniteurbetisesActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.listviewperso);
		// A null convertView makes a fresh row; row 1 is then built into it to check that a
		// recycled row is repainted.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Paul Martin", ((TextView) row.findViewById(R.id.txtitemprenom)).getText().toString());
		assertEquals("20/20", ((TextView) row.findViewById(R.id.txtitemnote)).getText().toString());
		// A width of 8 proves the row decoded the Fixtures PNG rather than the default picture.
		assertEquals(8, ((BitmapDrawable) ((ImageView) row.findViewById(R.id.img)).getDrawable()).getBitmap().getWidth());
		assertEquals(R.drawable.bg_item_blue, shadowOf(row.findViewById(R.id.layoutItem).getBackground()).getCreatedFromResId());
		View girl = list.getAdapter().getView(1, row, list);
		assertEquals("Julie Martin", ((TextView) girl.findViewById(R.id.txtitemprenom)).getText().toString());
		assertEquals(R.drawable.bg_item_pink, shadowOf(girl.findViewById(R.id.layoutItem).getBackground()).getCreatedFromResId());
		// The map behind each row also carries "idPersonne", the value the click sends on.
		assertEquals(paul, ((HashMap<?, ?>) list.getAdapter().getItem(0)).get("idPersonne"));

		shadowOf(list).performItemClick(0);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(DetailPersonne.class.getName(), started.getComponent().getClassName());
		assertEquals(String.valueOf(paul), started.getStringExtra("idPersonne"));
	}

	@Test
	public void resumeAddsOnePointPerPeriodUpToTwenty() {
		// Worked case with the default 24-hour period: 50 hours give 2 whole periods, so Paul goes
		// from 15 to 17, while Julie at 19 plus 2 is capped at 20.
		Date fiftyHoursAgo = new Date(System.currentTimeMillis() - 50 * HOUR);
		int paul = Fixtures.storeChild("Paul", "Martin", 15, 1, fiftyHoursAgo);
		int julie = Fixtures.storeChild("Julie", "Martin", 19, 0, fiftyHoursAgo);

		MoniteurbetisesActivity activity = Robolectric.setupActivity(MoniteurbetisesActivity.class);
		assertEquals(17, Fixtures.child(paul).getNote());
		assertEquals(20, Fixtures.child(julie).getNote());
		ListView list = (ListView) activity.findViewById(R.id.listviewperso);
		assertEquals("17/20", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txtitemnote)).getText().toString());
		// The toast joins its two texts around the number of points given, here "2".
		String bonus = activity.getString(R.string.texte_toast_bonus) + "2" + activity.getString(R.string.texte_toast_bonus_point);
		assertTrue(ShadowToast.showedToast(bonus));
		Historique row = Fixtures.history(paul).get(0);
		assertEquals("Bonus", row.getCommentaire());
		assertEquals("0", row.getType());
		assertEquals(17, row.getNote());
	}

	@Test
	public void badPeriodIsRewrittenToOneHourAndLeadingZeroReadsAsDecimal() {
		android.content.SharedPreferences preferences = android.preference.PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication());
		// A period of "0" is rewritten to "1" on start, so 3 hours then give 3 points: 10 to 13.
		preferences.edit().putString("pref_temps_bonus", "0").commit();
		int paul = Fixtures.storeChild("Paul", "Martin", 10, 1, new Date(System.currentTimeMillis() - 3 * HOUR));
		ActivityController<MoniteurbetisesActivity> controller = Robolectric.buildActivity(MoniteurbetisesActivity.class).setup();
		assertEquals("1", preferences.getString("pref_temps_bonus", null));
		assertEquals(13, Fixtures.child(paul).getNote());

		// An empty period is also rewritten to "1".
		preferences.edit().putString("pref_temps_bonus", "").commit();
		Fixtures.storeChild("Julie", "Martin", 10, 0, new Date());
		controller.pause().resume();
		assertEquals("1", preferences.getString("pref_temps_bonus", null));

		// Text that is not a number is rewritten to "1" as well.
		preferences.edit().putString("pref_temps_bonus", "douze").commit();
		controller.pause().resume();
		assertEquals("1", preferences.getString("pref_temps_bonus", null));

		// "010" is read as ten: 17 hours give one period, so 10 becomes 11. Read as octal 8, it
		// would give two periods and 12.
		preferences.edit().putString("pref_temps_bonus", "010").commit();
		int lea = Fixtures.storeChild("Léa", "Martin", 10, 0, new Date(System.currentTimeMillis() - 17 * HOUR));
		controller.pause().resume();
		assertEquals(11, Fixtures.child(lea).getNote());
	}

	@Test
	public void settingsScreenSetsTheBonusPeriod() {
		ActivityController<MoniteurbetisesActivity> controller = Robolectric.buildActivity(MoniteurbetisesActivity.class).setup();
		// Menu.FIRST + 1 starts the settings screen, which is built here from the started intent.
		shadowOf(controller.get()).clickMenuItem(Menu.FIRST + 1);
		Intent started = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(PreferencesFromXml.class.getName(), started.getComponent().getClassName());

		PreferencesFromXml settings = Robolectric.buildActivity(PreferencesFromXml.class, started).setup().get();
		android.preference.EditTextPreference period = (android.preference.EditTextPreference) settings.findPreference("pref_temps_bonus");
		assertEquals("24", period.getText());
		// Clicking the first preference opens its edit dialog, which becomes the latest
		// AlertDialog.
		settings.getListView().performItemClick(null, 0, 0);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		period.getEditText().setText("10");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		int paul = Fixtures.storeChild("Paul", "Martin", 15, 1, new Date(System.currentTimeMillis() - 25 * HOUR));
		controller.pause().resume();
		// With the period now 10, 25 hours give 2 periods: 15 to 17.
		assertEquals(17, Fixtures.child(paul).getNote());
	}

	@Test
	public void helpMenuShowsTheHelpTexts() {
		MoniteurbetisesActivity activity = Robolectric.setupActivity(MoniteurbetisesActivity.class);
		shadowOf(activity).clickMenuItem(Menu.FIRST + 2);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.titredialogue_aide), shadowOf(dialog).getTitle().toString());
		// The help texts sit in the first child of the dialog's view; children 1 and 7 are the
		// principle and history texts.
		ViewGroup texts = (ViewGroup) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
		assertEquals(activity.getString(R.string.texte_aide_principe), ((TextView) texts.getChildAt(1)).getText().toString());
		assertEquals(activity.getString(R.string.texte_aide_historique), ((TextView) texts.getChildAt(7)).getText().toString());
	}

	@Test
	public void ajouterPersonneShowsTheForm() {
		// AjouterPersonne shows the same form as a screen of its own, using the same field ids as
		// the add dialog.
		AjouterPersonne activity = Robolectric.setupActivity(AjouterPersonne.class);
		assertNotNull(activity.findViewById(R.id.txtprenom));
		assertNotNull(activity.findViewById(R.id.txtnom));
		assertTrue(((RadioButton) activity.findViewById(R.id.rbsexegarcon)).isChecked());
		assertNotNull(activity.findViewById(R.id.rbsexefille));
	}
}
