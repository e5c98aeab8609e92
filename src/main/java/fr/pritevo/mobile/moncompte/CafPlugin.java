/*
 * Carries the user's answer to the file chooser's permission request back to the activity's chrome
 * client. Other request codes are ignored. An empty result abandons the chooser, and any other
 * result opens it, whether or not the permissions were granted.
 */
package fr.pritevo.mobile.moncompte;

import org.apache.cordova.CordovaPlugin;

import fr.pritevo.mobile.moncompte.CnafCordovaActivity.CnafSystemWebChromeClient;

/**
 * Plugin recevant la réponse de l'utilisateur aux permissions demandées
 * par CnafSystemWebChromeClient pour le file chooser.
 */
public class CafPlugin extends CordovaPlugin
{
	@Override
	public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults)
	{
		if (requestCode != CnafSystemWebChromeClient.CNAF_PERMISSION_RESULTCODE) {
			return;
		}
		// The cast assumes the plugin runs inside a CnafCordovaActivity, as MainActivity does.
		CnafSystemWebChromeClient chromeClient = ((CnafCordovaActivity) cordova.getActivity()).getCnafSystemWebChromeClient();
		// Sans réponse (demande annulée), le file chooser est abandonné
		if (grantResults.length == 0) {
			chromeClient.abortFileChooser();
		} else {
			chromeClient.displayFileChooser();
		}
	}
}
