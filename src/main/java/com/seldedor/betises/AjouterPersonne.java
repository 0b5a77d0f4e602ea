/*
 * Activity whose only work on creation is showing the ajouter_personne layout.
 */
package com.seldedor.betises;

import android.app.Activity;
import android.os.Bundle;

public class AjouterPersonne extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);	        

	    setContentView(R.layout.ajouter_personne);
	}
}
