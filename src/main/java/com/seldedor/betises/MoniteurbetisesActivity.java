/*
 * Main screen that lists every stored person and lets the user add one, open the preferences or
 * read the help. Each onResume rebuilds the list from PersonnesBDD. While it does so, any person
 * whose note is under 20 gains bonus points from the hours elapsed since their last update, up to
 * a note of 20. A bonus writes the new note and a "Bonus" history row through modifiePersonne.
 * After the list is built, afficheIntro uses the person count stored in nbrElements to switch
 * between the intro panel and the list. Tapping a row opens DetailPersonne with that person's id.
 */
package com.seldedor.betises;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class MoniteurbetisesActivity extends Activity 
{

	private ListView maListViewPerso;
    /**
     * Menu ids are offsets from Menu.FIRST and are matched in onOptionsItemSelected.
     */
    private static final int MENU_ADD = Menu.FIRST;
    private static final int MENU_PARAMETRE = Menu.FIRST + 1;
    private static final int MENU_AIDE = Menu.FIRST + 2;
    
    /**
     * Set in onCreate, which runs before onResume, so afficheListe always has preferences to read
     * the bonus period from.
     */
    private SharedPreferences preferences;
    
    /**
     * Written by afficheListe and read by afficheIntro, so the count is current only after the
     * list has been rebuilt.
     */
    private int nbrElements=0;
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
         
        //Chargement des préférences par défaut
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
        // With readAgain false, the XML defaults are written only if they were never applied, so
        // user changes are kept.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);                

    }


  @Override
  protected void onResume() {
	// onResume also runs on return from DetailPersonne or the preferences screen, so notes,
	// bonuses and the intro panel are recomputed each time.
	afficheListe();
    super.onResume();
  }
  
    
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
      super.onRestoreInstanceState(savedInstanceState);
    }

    
    @Override
    protected void onStart() {
      super.onStart();
    }


    @Override
    protected void onStop() {
    	super.onStop();
    }


    @Override
    protected void onPause() {
    	super.onPause();
    }


    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	
    	menu.add(Menu.NONE, MENU_ADD, Menu.NONE, R.string.mnuAjouter)
    	.setIcon(R.drawable.ic_menu_add);
    	    	           
    	menu.add(1, MENU_PARAMETRE, Menu.NONE, R.string.mnuParametres)
    	.setIcon(R.drawable.setting);

    	menu.add(3, MENU_AIDE, Menu.NONE, R.string.mnuAide)
    	.setIcon(R.drawable.ic_menu_light);
    
    	return true;
    }
    
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) { 

    	switch (item.getItemId())
    	{
    	case MENU_ADD:
    		// Dialog 1 is built again each time, so onCreateDialog clears its fields.
    		removeDialog(1);
    		showDialog(1);

    		// consommé
    		break;
    	case MENU_PARAMETRE:
    		Intent i= new Intent(this,PreferencesFromXml.class);
    		startActivity(i);
    		// consommé
    		break;

    	case MENU_AIDE:
    		afficheAide();
    		// consommé
    		break;
    	}    	
    	// Returns true for every item, including ids not handled by the switch.
    	return true;    	
    }
    
	@Override
	protected Dialog onCreateDialog(int id) {
		// Ids other than 1, 2 and 3 return null.
		Dialog dialog = null;
		switch(id) {
		case 1:
			// the xml defined view
			View textEntryView = LayoutInflater.from(this).inflate(R.layout.ajouter_personne, null);
			
			EditText txtPrenom = (EditText)textEntryView.findViewById(R.id.txtprenom);
			EditText txtNom = (EditText)textEntryView.findViewById(R.id.txtnom);

			txtPrenom.setText("");
			// The fields are cleared explicitly on every build, so the dialog always opens empty.
			txtNom.setText("");
			
			dialog = new AlertDialog.Builder(MoniteurbetisesActivity.this)
            .setIcon(R.drawable.children)
            .setTitle(R.string.titredialogue)
            .setView(textEntryView)
           .setPositiveButton(R.string.textebtn_ajouter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
		        	// Views are looked up again from the inflated layout captured by the listener,
		        	// so the values read are the ones typed.
		        	EditText txtPrenom = (EditText)textEntryView.findViewById(R.id.txtprenom);
		        	EditText txtNom = (EditText)textEntryView.findViewById(R.id.txtnom);
		        	RadioButton rbGarcon = (RadioButton)textEntryView.findViewById(R.id.rbsexegarcon);

		        	// Only a non-empty first name is saved, because PRENOM is NOT NULL; an empty
		        	// one shows a toast, and the dialog closes in both cases.
		        	if(!txtPrenom.getText().toString().contentEquals("")) {
		        		ajoutePersonne(txtPrenom.getText().toString(),txtNom.getText().toString(), rbGarcon.isChecked());
	        		}
	        		else {
	        			Toast.makeText(MoniteurbetisesActivity.this, getResources().getString(R.string.texte_toast_prenom), Toast.LENGTH_SHORT).show();
	        		}
                }
            })
            .setNegativeButton(R.string.textebtn_annuler, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {

                }
            })
            .create();
			
			break;

		case 2:
			dialog = new AlertDialog.Builder(MoniteurbetisesActivity.this)
            .setIcon(R.drawable.kblackbox)
            .setTitle(R.string.titredialogue_aide)
           .setPositiveButton(R.string.textebtn_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            })
            .create();
			
			break;
			
		case 3:
			dialog = new AlertDialog.Builder(MoniteurbetisesActivity.this)
            .setIcon(R.drawable.alert_dialog_icon)
            .setTitle(R.string.titredialogue_tropfiche)
            .setMessage(R.string.textedialogue_tropfiche)            
            .setPositiveButton(R.string.textebtn_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {

                }
            })  
            .create();
			
			 break;
		}
	return dialog;
	}
	
	
    /**
     * Stores a new person starting at the maximum note of 20, with sexe 1 for a boy and 0
     * otherwise, then refreshes the list.
     */
    public void ajoutePersonne(String prenom, String nom, boolean garcon)
    {   		
        PersonnesBDD personneBdd = new PersonnesBDD(this);
		
		personneBdd.open();
		Personne personneAAjouter = new Personne();
		personneAAjouter.setPrenom(prenom);
		personneAAjouter.setNom(nom);
		personneAAjouter.setNote(20);
		if(garcon) { personneAAjouter.setSexe(1); }
		else { personneAAjouter.setSexe(0); }
    	Date dateNow = new Date();
    	personneAAjouter.setDateAdd(dateNow);
    	// Both dates start at the same instant, so bonus hours count from creation.
    	personneAAjouter.setDateUpdate(dateNow);
    	personneBdd.insertPersonne(personneAAjouter);
		personneBdd.close();
            
            // The list is rebuilt so the new person and the intro state show at once.
            this.afficheListe();
    }
    
    public void afficheListe() {
    	
        this.maListViewPerso = (ListView) findViewById(R.id.listviewperso);

        // Each map is one row; "idPersonne" is read back by the click listener, and the other keys
        // are handed to MyListAdapter.
        final ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
        
        
		PersonnesBDD personneBdd = new PersonnesBDD(this);
		
		personneBdd.open();
		final ArrayList<Personne> lstPersonnes = personneBdd.getAllPersonnes();
		personneBdd.close();
		// The count is taken before the loop, so afficheIntro sees every person read from the
		// database.
		nbrElements=lstPersonnes.size();
        for (Personne s:lstPersonnes)
        {        	
        	final HashMap<String, Object> map = new HashMap<String, Object>();
        	map.put("idPersonne", s.getId());
        	map.put("prenom", s.toString());  
        	map.put("nom", s.getNom().toString());
        	map.put("img", s.getImagePath());
        	
        	int bonus=0;
        	// Worked example: with a period of 24 hours and a last update 50 hours ago, the
        	// elapsed time is 50 whole hours and the bonus is 50/24 = 2. A note of 19 is then
        	// capped to a bonus of 1.
        	if(s.getNote() < 20)
	       	{
	        	Date dateModif = s.getDateUpdate();
	        	Date dateNow = new Date();
	        	
	        	// The preference is stored as a string, read in decimal. A value that is not a
	        	// whole number of up to 9 digits counts as 0, and any value of 0 or less is
	        	// rewritten to "1" in the preferences, so the division below never uses 0.
	        	String prefTempsBonus = preferences.getString("pref_temps_bonus", "24");
	        	// Allowing at most nine digits keeps parseInt below 999,999,999 and within int
	        	// range.
	        	if(!prefTempsBonus.matches("[0-9]{1,9}")) {prefTempsBonus="0";}
	        	if(Integer.parseInt(prefTempsBonus) <= 0)
	        	{
	        		SharedPreferences.Editor editor = preferences.edit();
	        		editor.putString("pref_temps_bonus", "1");
	        		
	   				editor.commit();
	   				prefTempsBonus="1";
	        	}

	        	int tempsBonus = 24;

	        	if(prefTempsBonus.length()>0)
	        	{tempsBonus = Integer.parseInt(prefTempsBonus);}
	        	 
	        	
	        	// Nombre d'heures écoulées depuis la dernière modification
	        	long differenceTemps = ((dateNow.getTime() - dateModif.getTime())/1000)/3600 ;
	        	// Integer division drops partial periods: with a period of 24, 23 hours give no
	        	// bonus and a negative gap never gives one.
	        	if(differenceTemps >= tempsBonus) {
	        		bonus = (int) (differenceTemps/tempsBonus);	
	        	}
	        	
	        	if(bonus>0) {
	        		if(s.getNote()+bonus > 20)
	        		{
	        			// Example: a note of 18 with a bonus of 5 becomes a bonus of 2, giving 20.
	        			bonus=20 - s.getNote();
	        		}
	        		
	        		int newNote = s.getNote()+ bonus;
	        		// modifiePersonne sets the update date to now, so the hours left over after
	        		// whole periods are lost; 50 hours with a period of 24 gives 2 points and
	        		// drops 2 hours.
	        		modifiePersonne(s,newNote);
	        		// A separate toast is shown for each person who gets a bonus.
	        		Toast.makeText(this,getResources().getString(R.string.texte_toast_bonus) + String.valueOf(bonus) + getResources().getString(R.string.texte_toast_bonus_point),Toast.LENGTH_SHORT).show();
	        	}
	        	
	       	}
			// modifiePersonne changes s in place, so the note put here already includes any bonus.
			map.put("note", s.getNote());
        	map.put("sexe", s.getSexe());
            listItem.add(map);
        }
    	 
        MyListAdapter listAdapter = new MyListAdapter(listItem, this);
    	 
        this.maListViewPerso.setAdapter(listAdapter);
    	     	             
        // A new listener replaces the previous one on each rebuild.
        this.maListViewPerso.setOnItemClickListener(new AdapterView.OnItemClickListener() 
        {  
        	@Override
        	public void onItemClick(AdapterView<?> a, View v, int position, long id) 
        	{ 
        		HashMap<String, Object> map = (HashMap<String, Object>)maListViewPerso.getItemAtPosition(position);
        		Intent intent = new Intent(MoniteurbetisesActivity.this, DetailPersonne.class);
        		// The id is passed as a String extra, so the receiver must parse it.
        		intent.putExtra("idPersonne", map.get("idPersonne").toString());
        		startActivity(intent);
        		
        	} 
        }); 
        
        // Called after nbrElements is set by this rebuild.
        this.afficheIntro();
    }
    
    public void afficheIntro()
    {
    	RelativeLayout infoDepart = (RelativeLayout) findViewById(R.id.mainRelativeLayout1);
    	LinearLayout layoutMain = (LinearLayout) findViewById(R.id.mainLayout1);

		// With at least one person, the intro panel is hidden and the logo is removed.
		if(nbrElements >0)
		{
    		infoDepart.setVisibility(View.INVISIBLE);	  	
    		
    		// The logo is tracked only by the fixed view id 1999 it gets when created below.
    		ImageView logoDepart = (ImageView) findViewById(1999);
	    	layoutMain.removeView(logoDepart);
		}
		else
		{
    		infoDepart.setVisibility(View.VISIBLE);	  	
    		
    		ImageView logoDepart = (ImageView) findViewById(1999);
    		// The null check keeps repeated rebuilds from adding a second logo.
    		if(logoDepart == null)
    		{
    			logoDepart = new ImageView(MoniteurbetisesActivity.this);
    			logoDepart.setId(1999);
    			logoDepart.setImageResource(R.drawable.malin);
    			layoutMain.addView(logoDepart);
    		}
		}
    	
    }
    
    /**
     * Changes the given Personne in place, saves it, then records a history row with the same
     * timestamp.
     */
    public void modifiePersonne(Personne personneAffiche, int note)
    {        	    	
		PersonnesBDD personneBdd = new PersonnesBDD(this);
		
		personneBdd.open();	    	
    	personneAffiche.setNote(note);    						
    	Date dateNow = new Date();
    	personneAffiche.setDateUpdate(dateNow);
		personneBdd.updatePersonne(personneAffiche.getId(), personneAffiche);
		personneBdd.close();
		
		HistoriqueBDD historiqueBdd = new HistoriqueBDD(this);
		historiqueBdd.open();
		Historique historique = new Historique();
		historique.setIdPersonne(personneAffiche.getId());
		// The history row holds the new total note, not the number of points added.
		historique.setNote(personneAffiche.getNote());
		// Type "0" with comment "Bonus" marks an automatic bonus rather than a user entry.
		historique.setType("0");
		historique.setCommentaire("Bonus");
    	historique.setDateAdd(dateNow);
    	historiqueBdd.insertHistorique(historique);
		historiqueBdd.close();
    }
    
    public void afficheAide()
    {
    		// A new help dialog is built on each call, directly rather than through showDialog,
    		// with its content inflated from the aide layout.
    		AlertDialog.Builder ad = new AlertDialog.Builder(this);
            ad.setIcon(R.drawable.kblackbox);
            ad.setTitle(R.string.titredialogue_aide);

            final LayoutInflater li = LayoutInflater.from(this);                    
            final View txtAide = li.inflate(R.layout.aide, null);           
            ad.setView(txtAide);    
            ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                	
                }    
            });
            ad.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {	                    
                }    
            });
            ad.show();

    }
}
