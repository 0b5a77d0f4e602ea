/*
 * Shows one person's record from PersonnesBDD on three tabs and lets the user change its score,
 * photo, name and history. personneAffiche is the shared working copy: affichePersonne refills it
 * from the database, and the button, dialog and photo paths change it, save it through
 * modifiePersonne or updatePersonne, and then call affichePersonne again. A score change goes
 * through a comment dialog whose OK runs decompteNote or compteNote. These keep the score within
 * 0..20, save it and append a history row. Loading the history and exporting it as CSV run on
 * worker threads, which hand their results to Handlers on the main thread.
 */
package com.seldedor.betises;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Each dialog is keyed by the int passed to showDialog: 1 deletes the person, 2 edits it, 3
 * subtracts with a comment, 4 adds with a comment, 5 clears the history and 6 reports a finished
 * export.
 */
public class DetailPersonne extends Activity {

	/**
	 * Request code for the image picker; onActivityResult acts only on results that carry it.
	 */
	private static final int SELECT_PHOTO = 1;
	private int note = 0;
	/**
	 * Working copy of the shown record; affichePersonne overwrites its fields from the database,
	 * and the score, edit and photo paths change it and write it back by its id.
	 */
	private Personne personneAffiche;
	/**
	 * Id as text from the idPersonne extra; affichePersonne passes it to Integer.decode, so it
	 * must hold an integer literal, and an empty string skips loading.
	 */
	private String idPersonne;
	private TabHost tabs;
	/**
	 * Highlight colour of the selected tab; affichePersonne sets it from the sex and the tab
	 * listener reuses it.
	 */
	private int couleurFondTabs = Color.parseColor("#CE80FF");
	/**
	 * Comment that ajouteHistorique stores; dialogs 3 and 4 clear it when built and fill it from
	 * their text box on OK.
	 */
	private String commentaireBetise;
	/**
	 * Written by the export thread just before it signals success, then read when dialog 6 is
	 * built.
	 */
	private String exportFileName = "";
	
	/**
	 * Loading dialog for afficheHistorique, dismissed in mHandler.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Export dialog, dismissed in exportHandler; whether it is still showing decides if that
	 * handler reports anything.
	 */
	private ProgressDialog pgdialogExport;
	
	/**
	 * Item ids, also passed as the order argument, so the menu lists them in this order.
	 */
	private static final int MENU_DEL = Menu.FIRST;
	private static final int MENU_MODIF = Menu.FIRST + 1;
	private static final int MENU_DEL_HISTO = Menu.FIRST + 2;
	private static final int MENU_EXPORT = Menu.FIRST + 3;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads the id, builds the three tabs, wires the photo and four buttons, then loads the
		// record; affichePersonne must run after the tabs exist because it styles each tab
		// indicator.
		Bundle extra = getIntent().getExtras();
		if (extra != null) {
			idPersonne = extra.getString("idPersonne");
		}
		setContentView(R.layout.detail_personne);
		// Onglets
    	tabs=(TabHost)findViewById(R.id.my_tabhost);
        // A TabHost found by findViewById needs setup() before any tab is added.
        tabs.setup();
        // Each tab's tag is the same string as its label, which is what onTabChanged compares
        // against to spot the history tab.
        TabHost.TabSpec tspec1 = tabs.newTabSpec(getResources().getString(R.string.texte_onglet_detail));
        tspec1.setIndicator(getResources().getString(R.string.texte_onglet_detail),getResources().getDrawable(R.drawable.bookmark_folder));
        tspec1.setContent(R.id.linearLayouttab1);
        tabs.addTab(tspec1);
        
        TabHost.TabSpec tspec2 = tabs.newTabSpec(getResources().getString(R.string.texte_onglet_rattrapage));        
        tspec2.setIndicator(getResources().getString(R.string.texte_onglet_rattrapage),getResources().getDrawable(R.drawable.knewstuff));
        tspec2.setContent(R.id.linearLayouttab2);
        tabs.addTab(tspec2);
        
        TabHost.TabSpec tspec3 = tabs.newTabSpec(getResources().getString(R.string.texte_onglet_historique));
        tspec3.setIndicator(getResources().getString(R.string.texte_onglet_historique),getResources().getDrawable(R.drawable.history));
        tspec3.setContent(R.id.linearLayouttab3);        
        tabs.addTab(tspec3);       
        
        tabs.setOnTabChangedListener(new TabHost.OnTabChangeListener(){
            @Override
            public void onTabChanged(String tabId) {                
                // The history is read again from the database each time its tab is selected.
                if (tabId.contentEquals(getResources().getString(R.string.texte_onglet_historique))){
                	// Affiche l'historique
                	afficheHistorique();
                }
                
                // Reset every indicator to near-black, then paint the current one with
                // couleurFondTabs, so only the selected tab is highlighted.
                for(int i=0;i<tabs.getTabWidget().getChildCount();i++) {
                	tabs.getTabWidget().getChildAt(i).setBackgroundColor(Color.parseColor("#010101")); 
                }
                tabs.getTabWidget().getChildAt(tabs.getCurrentTab()).setBackgroundColor(couleurFondTabs); 
            }
        });         
        // Ajout du listener sur l'icon et les boutons        
        ImageView imgPersonne = (ImageView) findViewById(R.id.imagePersonne);
        // A tap on the photo starts the image picker.
        imgPersonne.setOnClickListener(imageShotListener);
        Button btnPetiteBetise = (Button) findViewById(R.id.btnPetiteBetise);
        btnPetiteBetise.setOnClickListener(btnPetiteBetiseShotListener);
        Button btnMoyenneBetise = (Button) findViewById(R.id.btnMoyenneBetise);
        btnMoyenneBetise.setOnClickListener(btnMoyenneBetiseShotListener);
        Button btnGrosseBetise = (Button) findViewById(R.id.btnGrosseBetise);
        btnGrosseBetise.setOnClickListener(btnGrosseBetiseShotListener);
        Button btnRattrapage = (Button) findViewById(R.id.btnBonneAction);
        btnRattrapage.setOnClickListener(btnRattrapageShotListener);
        // Instancie un objet personne
        personneAffiche = new Personne();
        // Appel pour afficher le détail d'une personnel
        affichePersonne();
	}
	
	public void affichePersonne() {
		// With an empty id nothing is loaded or styled, and the views keep their layout defaults.
		if (!idPersonne.contentEquals("")) {
			PersonnesBDD personneBdd = new PersonnesBDD(this);
			personneBdd.open();
			// The store is opened only for this read and closed before the views are touched.
			Personne personne = personneBdd.getPersonneById(Integer.decode(idPersonne));
			personneBdd.close();
			if (personne != null) {
				// on met à jour l'objet personne
				personneAffiche.setPrenom(personne.getPrenom());
				personneAffiche.setNom(personne.getNom());
				personneAffiche.setNote(personne.getNote());
				personneAffiche.setSexe(personne.getSexe());
				personneAffiche.setId(personne.getId());
				personneAffiche.setImagePath(personne.getImagePath());
				personneAffiche.setDateAdd(personne.getDateAdd());
				personneAffiche.setDateUpdate(personne.getDateUpdate());
				
				RatingBar notePersonne = (RatingBar) findViewById(R.id.notePersonne);
				// Integer arithmetic halves the 0..20 score: a score of 20 gives 10, and 15 gives
				// 150/20 = 7.
				notePersonne.setRating((personne.getNote() * 10) / 20);
				TextView txtNomPrenom = (TextView) findViewById(R.id.textPrenomNom);	 
				txtNomPrenom.setText(personne.toString());
				TextView txtNote = (TextView) findViewById(R.id.txtNote);
				txtNote.setText(personne.getNote() + "/20");
				ImageView imgPersonne = (ImageView) findViewById(R.id.imagePersonne);
								
				// A path that cannot be read makes decodeFile return null, and the current image
				// stays in place.
				if (personne.getImagePath() != null) {
					Bitmap photo = decodeFile(personne.getImagePath());
					if (photo != null) {
						ViewGroup.LayoutParams params = imgPersonne.getLayoutParams(); 
					    // The view takes the width of the bitmap, which decodeFile has already
					    // subsampled.
					    params.width= photo.getWidth(); // set width 
					    // On récupère les dimensions de l'écran				    
					    Display display = getWindowManager().getDefaultDisplay(); 
					    int scrHeight = display.getHeight(); 
					    // Sur un petit écran on réduit la taille de l'image
					    if (photo.getHeight() > 150 && scrHeight < 500) {
					    	params.height = 140;
					    	float ratio = photo.getHeight() / (float) 150;
					    	float widthScaled = photo.getWidth() / ratio;
					    	params.width = (int) widthScaled;
					    }				    
					    imgPersonne.setLayoutParams(params);
						imgPersonne.setImageBitmap(photo);
					}
					
				}
				// Gestion du fond et des couleurs
				LinearLayout layoutItemTab1 = (LinearLayout) findViewById(R.id.linearLayouttab1);
				LinearLayout layoutItemTab2 = (LinearLayout) findViewById(R.id.linearLayouttab2);
				LinearLayout layoutItemTab3 = (LinearLayout) findViewById(R.id.linearLayouttab3);
				// Reset to pink before the branch, so a record whose sex is no longer 1 loses the
				// blue colour.
				couleurFondTabs = Color.parseColor("#CE80FF");
				// Sex 1 selects the blue backgrounds and highlight; every other value gets the
				// pink ones.
				if (personneAffiche.getSexe() == 1) {
					layoutItemTab1.setBackgroundResource(R.drawable.fond_detail_blue);
					layoutItemTab2.setBackgroundResource(R.drawable.fond_detail_blue);
					layoutItemTab3.setBackgroundResource(R.drawable.fond_detail_blue);
					couleurFondTabs = Color.parseColor("#2370FF");	
				} else {
					layoutItemTab1.setBackgroundResource(R.drawable.fond_detail_pink);
					layoutItemTab2.setBackgroundResource(R.drawable.fond_detail_pink);
					layoutItemTab3.setBackgroundResource(R.drawable.fond_detail_pink);
				}
				// Same styling as onTabChanged, plus white title text; it runs on each reload
				// because the highlight colour may have changed.
				for(int i=0;i<tabs.getTabWidget().getChildCount();i++) {
					// pour chaque tab on set le fond en noir et le texte en blanc
		        	tabs.getTabWidget().getChildAt(i).setBackgroundColor(Color.parseColor("#010101")); 
		        	TextView tv = (TextView) tabs.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
		        	tv.setTextColor(Color.parseColor("#ffffff"));
		        }
		        tabs.getTabWidget().getChildAt(tabs.getCurrentTab()).setBackgroundColor(couleurFondTabs); 
			}			
		}
	}
	/**
	 * Reads the file twice: the first pass gets only the size, the second decodes with a
	 * power-of-two inSampleSize.
	 */
	private Bitmap decodeFile(String f){
	    Bitmap b = null;
	    //Decode image size
	    try {
		    BitmapFactory.Options o = new BitmapFactory.Options();
		    // inJustDecodeBounds fills outWidth and outHeight without allocating pixels.
		    o.inJustDecodeBounds = true;
	
	        FileInputStream fis = new FileInputStream(f);
	        BitmapFactory.decodeStream(fis, null, o);
	        fis.close();
	
	        int scale = 1;
	        int width_tmp=o.outWidth, height_tmp=o.outHeight;
	        // Halve until one more halving would bring both sides below 250: 1000 x 800 goes to
	        // 500 x 400 (scale 2), then 250 x 200 (scale 4), then stops because 125 and 100 are
	        // under 250, so it decodes at about 250 x 200. An image under 500 on both sides keeps
	        // scale 1.
	        while(true){
	            if(width_tmp/2<250 && height_tmp/2<250)
	                break;
	            width_tmp/=2;
	            height_tmp/=2;
	            scale*=2;
	        }
	
	        //decode with inSampleSize
	        BitmapFactory.Options o2 = new BitmapFactory.Options();
	        o2.inSampleSize=scale;
	        fis = new FileInputStream(f);
	        b = BitmapFactory.decodeStream(fis, null, o2);
	        fis.close();
	    } catch (IOException e) {
	    	
	    }
	    // If any step throws an IOException, including a missing file, b stays null unless the
	    // second decode had already finished.
	    return b;
	}
	
	/**
	 * Opens a picker for any image type; the choice comes back in onActivityResult under
	 * SELECT_PHOTO.
	 */
	private View.OnClickListener imageShotListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
            photoPickerIntent.setType("image/*");
            startActivityForResult(photoPickerIntent, SELECT_PHOTO);
        }
    };
    
    private View.OnClickListener btnPetiteBetiseShotListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	// Petite betise coche, on note 1
        	note = 1;
        	// The note field carries the amount to the comment dialog; it is read only when OK
        	// calls decompteNote. The dialog is built again each time, so its comment starts empty.
        	removeDialog(3);
        	showDialog(3);
        }
    };
    
    private View.OnClickListener btnMoyenneBetiseShotListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	// Moyenne betise coche, on note 2
        	note = 2;
        	removeDialog(3);
        	showDialog(3);
        }
    };
    
    private View.OnClickListener btnGrosseBetiseShotListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	// Grosse betise coche, on note 3
        	note = 3;
        	removeDialog(3);
        	showDialog(3);
        }
    };
    
    private View.OnClickListener btnRattrapageShotListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	// Here note is the amount to add: dialog 4's OK passes it to compteNote, so this
        	// button adds one point.
        	note = 1;
        	removeDialog(4);
        	showDialog(4);
        }
    };
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        switch(requestCode) { 
        case SELECT_PHOTO:
            // A cancelled pick returns another result code and changes nothing.
            if(resultCode == RESULT_OK){  
                Uri selectedImage = imageReturnedIntent.getData();
                PersonnesBDD personneBdd = new PersonnesBDD(this);
    			personneBdd.open();
    			// The file path is resolved from the content Uri, stored on the working copy and
    			// saved before the view reloads and decodes it.
    			personneAffiche.setImagePath(getPath(selectedImage));
    			personneBdd.updatePersonne(personneAffiche.getId(), personneAffiche);
    			personneBdd.close();
    			// On affiche la personne 
            	affichePersonne();                
            }
        }
    }
    
    /**
     * Queries the media DATA column for the Uri and returns the value from the first row; without
     * a cursor it returns null.
     */
    public String getPath(Uri uri) {
	    String[] projection = { MediaStore.Images.Media.DATA };
	    Cursor cursor = managedQuery(uri, projection, null, null, null);
	    if(cursor!=null) {
	        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	        cursor.moveToFirst();
	        return cursor.getString(column_index);
	   } else
	      return null;
	}
    
    /**
     * Sets name, sex (true to 1, false to 0), score and update time on personneAffiche and saves
     * the whole object by its id; the views are not refreshed here, so callers run affichePersonne
     * afterwards.
     */
    public void modifiePersonne(String prenom, String nom, boolean garcon, int note) {
    	PersonnesBDD personneBdd = new PersonnesBDD(this);
		personneBdd.open();
		personneAffiche.setPrenom(prenom);
		personneAffiche.setNom(nom);
		if (garcon) {
			personneAffiche.setSexe(1);
		} else {
			personneAffiche.setSexe(0);
		}
		personneAffiche.setNote(note);
		Date dateNow = new Date();
		personneAffiche.setDateUpdate(dateNow);
		personneBdd.updatePersonne(personneAffiche.getId(), personneAffiche);
		personneBdd.close();
	}
    // Ajoute à l'historique
 	public void ajouteHistorique(int idPersonne, String type) {
 		// The row takes its id and score from personneAffiche, after the caller has already
 		// changed the score, its comment from commentaireBetise and its time from now.
 		HistoriqueBDD historiqueBdd = new HistoriqueBDD(this);
 		historiqueBdd.open();
 		Historique historique = new Historique();
 		historique.setIdPersonne(personneAffiche.getId());
 		historique.setNote(personneAffiche.getNote());
 		historique.setType(type);
 		historique.setCommentaire(commentaireBetise);
 		Date dateNow = new Date();
		historique.setDateAdd(dateNow);
 		historiqueBdd.insertHistorique(historique);
 		historiqueBdd.close();
 	}
 	
 	/**
 	 * Subtracts the amount, floors the score at 0, saves, logs the amount as the history type and
 	 * reloads the view: score 12 with 3 gives 9, and score 2 with 3 gives -1, which is set to 0.
 	 */
 	private void decompteNote(int valeur) {
 		boolean sexe = false;
 		if (personneAffiche.getSexe() == 1) {
 			sexe = true;
 		}
 		personneAffiche.setNote(personneAffiche.getNote() - valeur);
 		if (personneAffiche.getNote() < 0) {
			personneAffiche.setNote(0);
		}
 		// Mise à jour de la personne
 		modifiePersonne(personneAffiche.getPrenom().toString(),
				personneAffiche.getNom().toString(), sexe, personneAffiche.getNote());
 		// Ajoute à l'historique de la personne
         ajouteHistorique(personneAffiche.getId(), String.valueOf(valeur));
         // On affiche la personne 
     	affichePersonne();
 	}
 	
 	/**
 	 * Mirror of decompteNote that adds, caps the score at 20 and logs type "0": score 19 with 1
 	 * gives 20, and score 20 with 1 gives 21, which is set back to 20.
 	 */
 	private void compteNote(int valeur) {
 		boolean sexe = false;
 		if (personneAffiche.getSexe() == 1) {
 			sexe = true;
 		}
 		personneAffiche.setNote(personneAffiche.getNote() + valeur);
 		if (personneAffiche.getNote() >= 20) {
			personneAffiche.setNote(20);
		}
 		// Mise à jour de la personne
 		modifiePersonne(personneAffiche.getPrenom().toString(),
				personneAffiche.getNom().toString(), sexe, personneAffiche.getNote());
 		// Ajoute à l'historique de la personne
         ajouteHistorique(personneAffiche.getId(), "0");
         // On affiche la personne 
     	affichePersonne();
 	}
 	
 	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // History items are group 1 and person items group 2; the order argument makes the menu
        // read delete, modify, delete history, export, whatever order they are added in.
        menu.add(1, MENU_DEL_HISTO, MENU_DEL_HISTO, R.string.mnuSupprimerHisto).setIcon(R.drawable.ic_menu_cancel);
        menu.add(1, MENU_EXPORT, MENU_EXPORT, R.string.mnuExportHisto).setIcon(R.drawable.ic_menu_export);
        menu.add(2, MENU_DEL, MENU_DEL, R.string.mnuSupprimer).setIcon(R.drawable.ic_menu_cancel);
        menu.add(2, MENU_MODIF, MENU_MODIF, R.string.mnuModifier).setIcon(R.drawable.ic_menu_tag);
        menu.setGroupVisible(1, true);
        return true;
    }
 	
 	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// Every branch, and any unknown id, reports the item as handled.
    	switch (item.getItemId()) {
	    case MENU_DEL:
			// Dialogs 1 and 5 are cached after first use; they read personneAffiche only when OK
			// is pressed, so they still act on the current record.
			showDialog(1);
	    	return true;
		case MENU_MODIF:
			// Built again each time, so the form shows the stored name and sex.
			removeDialog(2);
			showDialog(2);
	    	return true;
		case MENU_DEL_HISTO:
			showDialog(5);
	        return true;
		case MENU_EXPORT:
			// Export needs storage mounted for writing; otherwise only a toast is shown.
			if (isExternalStorageAvail()){
				try {
					// exportToCsv returns once its thread has started; failures inside that thread
					// are caught there and reported through exportHandler.
					exportToCsv();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(this, getResources().getString(R.string.texte_histo_sdcard_error), Toast.LENGTH_SHORT).show();
			}	        
	        return true;
		}
    	return true;
	}
 	
	@Override
    protected Dialog onCreateDialog(int id) {
		AlertDialog dialog;
        switch(id) {
        case 1:
        	// OK deletes the person, then each of its history rows one by one, then closes the
        	// activity; an id of -1 or lower does nothing.
        	dialog = new AlertDialog.Builder(DetailPersonne.this)
                    .setIcon(R.drawable.alert_dialog_icon)
                    .setTitle(R.string.titredialogue_yes_no)
                    .setPositiveButton(R.string.textebtn_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        	/* User clicked OK so do some stuff */
                        	if (personneAffiche.getId() > -1) {
                				PersonnesBDD personneBdd = new PersonnesBDD(DetailPersonne.this);
                				personneBdd.open();
                				personneBdd.removePersonneWithID(personneAffiche.getId());
                				personneBdd.close();
                				// On supprime également l'historique de la personne
                				HistoriqueBDD historiqueBdd = new HistoriqueBDD(DetailPersonne.this);
                				historiqueBdd.open();
                				// The history rows are fetched after the person row is removed,
                				// which works because only the id is used to find them.
                				ArrayList<Historique> historiques = historiqueBdd.getHistoriqueByIdPersonne(personneAffiche.getId()); 
                				for (Historique s : historiques) {
                					historiqueBdd.removeHistoriqueWithID(s.getId());	                				
                				}
                				historiqueBdd.close();
                				// On quitte l'activité
                				finish();
                			}
                        }
                    })
                    .setNegativeButton(R.string.textebtn_annuler, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                    	}
                    })
                    .create();
            return dialog;
    	case 2:
    		// Get the EditText and RadioButton View objects from the layout
    		LayoutInflater factory = LayoutInflater.from(this);
    		// Reuses the add-person layout as an edit form, filled from personneAffiche.
    		final View textEntryView = factory.inflate(R.layout.ajouter_personne, null);
    		final EditText txtPrenom = (EditText) textEntryView.findViewById(R.id.txtprenom);
    		txtPrenom.setText(personneAffiche.getPrenom());
    		final EditText txtNom = (EditText) textEntryView.findViewById(R.id.txtnom);
    		txtNom.setText(personneAffiche.getNom());
    		final RadioButton rbGarcon = (RadioButton) textEntryView.findViewById(R.id.rbsexegarcon);
    		RadioButton rbFille = (RadioButton) textEntryView.findViewById(R.id.rbsexefille);
    		if (personneAffiche.getSexe() == 1) {
    			rbGarcon.setChecked(true);
    			rbFille.setChecked(false);
    		} else {
    			rbGarcon.setChecked(false);
    			rbFille.setChecked(true);
    		}  
    		dialog = new AlertDialog.Builder(DetailPersonne.this)
                    .setIcon(R.drawable.children)
                    .setTitle(R.string.titredialogue_modifier)
                    .setView(textEntryView)
                    .setPositiveButton(R.string.textebtn_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        	// Fields are looked up again in the inflated view at click time, so
                        	// they hold what the user typed.
                        	EditText txtPrenom = (EditText) textEntryView.findViewById(R.id.txtprenom);
                    		EditText txtNom = (EditText) textEntryView.findViewById(R.id.txtnom);
                    		RadioButton rbGarcon = (RadioButton) textEntryView.findViewById(R.id.rbsexegarcon);
                        	/* User clicked OK so do some stuff */
                        	// Si prenom OK
                    		if (!txtPrenom.getText().toString().contentEquals("")) {
                    			// on modifie la personne
                    			modifiePersonne(txtPrenom.getText().toString(), txtNom.getText().toString(), rbGarcon.isChecked(), personneAffiche.getNote());
                            	// On affiche la personne
                            	affichePersonne();
                    		} else {
                    			Toast.makeText(DetailPersonne.this, getResources().getString(R.string.texte_toast_prenom), Toast.LENGTH_SHORT).show();
                    		}
                        }
                    })
                    .setNegativeButton(R.string.textebtn_annuler, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                    	}
                    })
                    .create();
            return dialog;
    	
    	case 3:
    		// Pour la boite de dialog où on saisie le commentaire, on retire des points
    		commentaireBetise = "";
    		LayoutInflater factoryCommentaire = LayoutInflater.from(this);
    		final View textEntryViewCommentaire = factoryCommentaire.inflate(R.layout.commentaire_betise, null);
    		final EditText txtCommentaire_betise = (EditText) textEntryViewCommentaire.findViewById(R.id.txtcommentaire_betise);
    		txtCommentaire_betise.setText("");
            dialog = new AlertDialog.Builder(DetailPersonne.this)
                    .setIcon(R.drawable.children)
                    .setTitle(R.string.titredialogue_commentaire)
                    .setView(textEntryViewCommentaire)
                    .setPositiveButton(R.string.textebtn_ok, new DialogInterface.OnClickListener() {
                        // note still holds the amount set by the button that opened this dialog.
                        public void onClick(DialogInterface dialog, int whichButton) {
                        	EditText txtCommentaire = (EditText) textEntryViewCommentaire.findViewById(R.id.txtcommentaire_betise);
                        	commentaireBetise = txtCommentaire.getText().toString();
                        	// Enlève les points
                        	decompteNote(note);
                        }
                    })
                    .setNegativeButton(R.string.textebtn_annuler, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            /* User clicked Cancel so do some stuff */
                        	commentaireBetise = "";
                    	}
                    })
                    .create();
            return dialog;
            
    	case 4:
    		// Pour la boite de dialog où on saisie le commentaire, on ajoute +1 point
    		commentaireBetise = "";
    		LayoutInflater factoryCommentaire2 = LayoutInflater.from(this);
    		final View textEntryViewCommentaire2 = factoryCommentaire2.inflate(R.layout.commentaire_betise, null);
    		final EditText txtCommentaire_betise2 = (EditText) textEntryViewCommentaire2.findViewById(R.id.txtcommentaire_betise);
    		txtCommentaire_betise2.setText("");
            // Same form as dialog 3, but OK adds points through compteNote.
            dialog = new AlertDialog.Builder(DetailPersonne.this)
                    .setIcon(R.drawable.children)
                    .setTitle(R.string.titredialogue_commentaire)
                    .setView(textEntryViewCommentaire2)
                    .setPositiveButton(R.string.textebtn_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        	EditText txtCommentaire = (EditText) textEntryViewCommentaire2.findViewById(R.id.txtcommentaire_betise);
                        	commentaireBetise = txtCommentaire.getText().toString();
                        	// Ajoute les points
                        	compteNote(note);
                        }
                    })
                    .setNegativeButton(R.string.textebtn_annuler, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            /* User clicked Cancel so do some stuff */
                        	commentaireBetise = "";
                    	}
                    })
                    .create();
            return dialog;
            
        case 5:
        	// Clears only the history rows, keeping the person and the score, then reloads the now
        	// empty list.
        	dialog = new AlertDialog.Builder(DetailPersonne.this)
                    .setIcon(R.drawable.alert_dialog_icon)
                    .setTitle(R.string.titredialogue_del_histo)
                    .setPositiveButton(R.string.textebtn_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        	/* User clicked OK so do some stuff */
                        	if (personneAffiche.getId() > -1) {                				
                				// On supprime l'historique de la personne
                				HistoriqueBDD historiqueBdd = new HistoriqueBDD(DetailPersonne.this);
                				historiqueBdd.open();
                				ArrayList<Historique> historiques = historiqueBdd.getHistoriqueByIdPersonne(personneAffiche.getId()); 
                				for (Historique s : historiques) {
                					historiqueBdd.removeHistoriqueWithID(s.getId());	                				
                				}
                				historiqueBdd.close();
                				// On raffiche l'historique vide de la personne
                				afficheHistorique();
                			}
                        }
                    })
                    .setNegativeButton(R.string.textebtn_annuler, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                    	}
                    })
                    .create();
            return dialog;
            
        case 6:
        	// The message text is fixed when the dialog is built, which exportHandler does after
        	// exportFileName has been set.
        	dialog = new AlertDialog.Builder(DetailPersonne.this)
                    .setIcon(R.drawable.alert_dialog_icon)
                    .setTitle(R.string.texte_histo_title_exportName)
                    .setMessage(getResources().getString(R.string.texte_histo_exportName) + exportFileName)
                    .setPositiveButton(R.string.textebtn_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        	// Juste fermeture de la boite de dialogue
                        }
                    })
                    .create();
            return dialog;
        }
        return null;
    }
	
	/**
	 * Shows a loading dialog, reads this person's history on a worker thread and passes a ready
	 * adapter to mHandler, which attaches it on the main thread.
	 */
	private void afficheHistorique() {
		progressDialog = ProgressDialog.show(this, "",
                getResources().getString(R.string.texte_histo_chargement), true);
		progressDialog.show();
	    new Thread(new Runnable() {
	        public void run() {
	           try {
	        	    final ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	       		    HistoriqueBDD historiqueBdd = new HistoriqueBDD(DetailPersonne.this);
	       	     	historiqueBdd.open();
	       			ArrayList<Historique> lstHistorique = historiqueBdd.getHistoriqueByIdPersonne(personneAffiche.getId()); 
	       			historiqueBdd.close();

	       			for (Historique s : lstHistorique) {
	       				HashMap<String, Object> map = new HashMap<String, Object>();
	       				map.put("id", s.getId());
	       				map.put("commentaire", s.getCommentaire());
	       				map.put("note", s.getNote());
	       				map.put("type", s.getType());
	       				// The pattern uses the device's default locale, so day and month names
	       				// appear in its language.
	       				DateFormat formatDate = new SimpleDateFormat("EEE dd MMM yyyy HH:mm:ss");
	       				Date ladateAdd = s.getDateAdd();
	       				map.put("date_add", formatDate.format(ladateAdd));
	       				listItem.add(map);
	       			}	 
	       			// The adapter is built on the worker thread but attached to the ListView only
	       			// in mHandler.
	       			final ListAdapterHistorique listAdapter = new ListAdapterHistorique(listItem, DetailPersonne.this);
	       			// mHandler acts only on what 1; obj carries the adapter.
	       			Message msg = mHandler.obtainMessage(1, listAdapter);
	       			mHandler.sendMessage(msg);
	       			
	           } catch (Exception e) {
	        	    e.printStackTrace();
	           }
	        }
	    }).start();
		
	}
	/**
	 * Builds the whole CSV in memory, names the file after the person and the current time, writes
	 * it to external storage and reports to exportHandler with what 1 or 2.
	 */
	private void exportToCsv() throws IOException {
		pgdialogExport = ProgressDialog.show(this, "",
                getResources().getString(R.string.texte_histo_export), true);
		pgdialogExport.show();
	    new Thread(new Runnable() {
	        public void run() {
	           try {
	       		    HistoriqueBDD historiqueBdd = new HistoriqueBDD(DetailPersonne.this);
	       	     	historiqueBdd.open();
	       			ArrayList<Historique> lstHistorique = historiqueBdd.getHistoriqueByIdPersonne(personneAffiche.getId());
	       			historiqueBdd.close();
	       			// One header line, then one line per history row: date, comment in double
	       			// quotes (inner double quotes doubled), note, and a label only for types "1" to "3".
	       			String csv = "Date,Comment,points,type\n";
	       			for (Historique s : lstHistorique) {
	       				// On gère la date
	       				DateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	       				Date ladateAdd = s.getDateAdd();	       				

	       				csv += formatDate.format(ladateAdd) + ",";
	       				// on gère le commentaire	       				
	       				csv += "\"" + s.getCommentaire().replace("\"", "\"\"") + "\",";
	       				// on note
	       				csv += s.getNote() + ",";
	       				// type
	       				if (s.getType().equalsIgnoreCase("1")) {
	       					csv += "'" + getResources().getString(R.string.texte_bouton_pb) + "'";
	       				}
	       				if (s.getType().equalsIgnoreCase("2")) {
	       					csv += "'" + getResources().getString(R.string.texte_bouton_mb) + "'";
	       				}
	       				if (s.getType().equalsIgnoreCase("3")) {
	       					csv += "'" + getResources().getString(R.string.texte_bouton_gb) + "'";
	       				}
	       				csv += "\n";
	       			}
	       			// The file name is the first and last names joined with no separator, a
	       			// hyphen, day-month-year-hhmmss and ".csv".
	       			DateFormat formatNomFichier = new SimpleDateFormat("dd-MM-yyyy-HHmmss");
	       			// Set on this worker thread before the message is sent, so dialog 6, built in
	       			// the handler, sees it.
	       			exportFileName = personneAffiche.getPrenom() + personneAffiche.getNom() + "-" + formatNomFichier.format(new Date()) + ".csv";
	       			writeToFile(csv, exportFileName);
	       			Message msg = exportHandler.obtainMessage(1,"Ok");
	       			exportHandler.sendMessage(msg);	       			
	           } catch (Exception e) {
	        	    e.printStackTrace();
	        	    // Any exception, including one from writeToFile or a null comment, is sent as
	        	    // what 2 so the handler shows the storage error toast.
	        	    exportHandler.sendMessage(exportHandler.obtainMessage(2));
	           }
	        }
	    }).start();
		
	}
	
	private void writeToFile(String csvString, String exportFileName) throws IOException {
        // The "/" child resolves to the storage root itself, so the file is written at the top
        // level.
        File dir = new File(Environment.getExternalStorageDirectory(), "/");
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File file = new File(dir, exportFileName);
        // createNewFile does nothing if the file exists; the FileOutputStream then truncates it,
        // so an export with the same name replaces the old one.
        file.createNewFile();
        // getBytes encodes with the platform default charset.
        ByteBuffer buff = ByteBuffer.wrap(csvString.getBytes());
        @SuppressWarnings("resource")
        FileChannel channel = new FileOutputStream(file).getChannel();
        try {
            // A single write call hands the buffer to the channel; the finally block closes the
            // channel whether or not the write throws.
            channel.write(buff);
        } finally { 
            if (channel != null)
                channel.close();
        }
    }
	
	/**
	 * Only MEDIA_MOUNTED counts, so a read-only mount returns false.
	 */
	private boolean isExternalStorageAvail(){
	   String state = Environment.getExternalStorageState();
	   return Environment.MEDIA_MOUNTED.equals(state);
	}
	
	/**
	 * Created on the main thread along with the activity, so handleMessage runs there and may
	 * touch views; other what codes are ignored.
	 */
	final Handler mHandler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	    	if (msg.what == 1) {        
				ListView maListHistorique = (ListView) findViewById(R.id.lvHistorique);
    			ListAdapterHistorique listAdapter = (ListAdapterHistorique) msg.obj;
    			maListHistorique.setAdapter(listAdapter);
				if (progressDialog.isShowing()) progressDialog.dismiss();	    	
			}
	    }
	};
	
	/**
	 * Also created on the main thread; what 1 comes after a finished write and what 2 after any
	 * exception in the export thread.
	 */
	final Handler exportHandler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	    	// The done dialog (1) or the failure toast (2) appears only if the export progress
	    	// dialog is still open when the message arrives.
	    	if ((msg.what == 1) && (pgdialogExport.isShowing())) {        
				pgdialogExport.dismiss();	    	
				// Built again each time, so the message names this export's file.
				removeDialog(6);
				showDialog(6);
			}
	    	if ((msg.what == 2) && (pgdialogExport.isShowing())) {
				pgdialogExport.dismiss();
				Toast.makeText(DetailPersonne.this, getResources().getString(R.string.texte_histo_sdcard_error), Toast.LENGTH_SHORT).show();
			}
	    }
	};
}
