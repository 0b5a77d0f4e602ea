package com.seldedor.betises;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Écran des paramètres, construit à partir de xml/preferences.
 */
public class PreferencesFromXml extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
