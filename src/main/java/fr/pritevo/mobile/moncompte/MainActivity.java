/*
 * Runs the base activity's setup, then loads launchUrl into the WebView.
 */
package fr.pritevo.mobile.moncompte;

import android.os.Bundle;

/**
 * Activité de lancement : charge la page de démarrage donnée par config.xml
 */
public class MainActivity extends CnafCordovaActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		loadUrl(launchUrl);
	}
}
