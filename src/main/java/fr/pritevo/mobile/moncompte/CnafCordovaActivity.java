/*
 * Extends the Cordova activity so that its own WebView clients are installed when the engine is
 * built. For each http(s) link, the WebView client decides whether the WebView loads it, the
 * system browser opens it, or page JavaScript opens it natively or in an in-app browser. The
 * client also drives the page's loading spinner through injected scripts. The inner chrome client
 * takes over file inputs: it checks media and camera permissions, builds a chooser that can offer
 * a camera capture into a cache file, and answers the stored WebView callback before clearing it.
 * Cookies are flushed to storage whenever the activity pauses.
 */
package fr.pritevo.mobile.moncompte;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.LOG;
import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * Spécialisation de la classe CordovaActivity
 * Permet de surcharcher la classe SystemWebChromeClient pour traiter les entrée de fichiers.
 */
public class CnafCordovaActivity extends CordovaActivity
{
	/**
	 * Set in makeWebViewEngine and null until the engine has been built; it is the same instance
	 * that is installed on the WebView.
	 */
	public CnafSystemWebChromeClient chromeClient;
	
	public CnafSystemWebChromeClient getCnafSystemWebChromeClient()
	{
		return chromeClient;
	}
	
	/**
	 * Override method to add custum Chromeclient and WebviewClient to managed some Web Event
	 */
	@Override
	public CordovaWebViewEngine makeWebViewEngine() {
		// The casts below assume this engine is a SystemWebViewEngine whose view is a
		// SystemWebView; otherwise they throw a ClassCastException.
		CordovaWebViewEngine engine = CordovaWebViewImpl.createEngine(this, preferences);

		// Ajout d'un CnafSystemWebChromeClient, pour gerer la fonction file chooser de la WebView
		this.chromeClient = new CnafSystemWebChromeClient(cordovaInterface, (SystemWebViewEngine) engine);
		((SystemWebView) engine.getView()).setWebChromeClient(this.chromeClient);
		((SystemWebView) engine.getView()).setWebViewClient(new SystemWebViewClient((SystemWebViewEngine)engine) {
			
			/**
			 * permet d'afficher le spinner de chargement de la page
			 * On envoie une requete sur la page web pour executer la méthode showPageLoadingSpinner()
			 */
			public void showPageSpinner(WebView view)
			{
				// The typeof guard turns the script into a no-op on pages that don't define
				// showPageLoadingSpinner, so no JavaScript error is raised.
				String js = "(function() {if(typeof showPageLoadingSpinner !== 'undefined'){showPageLoadingSpinner();}})()";
				
				// No result callback is passed because the script's return value is never used.
				view.evaluateJavascript(js, null);
			}
			
			/**
			 * permet de cacher le spinner de chargement de la page
			 * On envoie une requete sur la page web pour executer la méthode hidePageLoadingSpinner()
 			 */
			public void hidePageSpinner(WebView view)
			{

				String js = "(function() {if(typeof hidePageLoadingSpinner !== 'undefined'){hidePageLoadingSpinner();}})()";
				
				view.evaluateJavascript(js, null);
			}
			
			/**
			 * Cache le spinner de chargement de la page
			 * puis affiche l'erreur de connexion dans la page
			 */
			public void hidePageSpinnerAndShowConnectionError(WebView view)
			{
				String js = "(function() {if(typeof hidePageLoadingSpinner !== 'undefined'){hidePageLoadingSpinner();}})()";
				
				// Unlike the hide call, erreurConnexion has no typeof guard, so the loaded page
				// must define it.
				js+= "; erreurConnexion();";
				
				view.evaluateJavascript(js, null);
			}
			
			/**
			 * CETTE METHODE VERIFIE QUE LA CONNEXION INTERNET FONCTIONNE.
			 */
			public final boolean isNetworkAvailable(Context context) {
		        ConnectivityManager connectivityManager
		             = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		        // True only when an active network exists and reports itself both available and
		        // connected. With no active network, the null check stops evaluation before the
		        // other calls.
		        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected();
		    }
			
			/**
			 * Ajout de l'origine app dans le lien
			 */
			public final String appendOriginParam(String url)
			{
				if (url.indexOf('?') != -1)
				{
					url += "&origine=app";
				}
				else
				{
					url += "?origine=app";
				}
				
				return url;
			}
			
			// Surcharge de la méthode shouldOverrideUrlLoading pour appliquer
			// le comportement d'InAppBrowser dans les liens concernant les téléprocédures
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Null and non-http(s) schemes go to Cordova's default handling before any spinner
				// is shown.
				if (url == null || (!url.startsWith("http://") && !url.startsWith("https://"))) {
					return super.shouldOverrideUrlLoading(view, url);
				}

				// Every return of true below stops the WebView from loading the URL itself. The
				// scripts are queued with post, so they run after this callback has returned.
				view.post(() -> {
					showPageSpinner(view);
				});
				
				/**
				 * CONTROLE QUE LA CONNEXION INTERNET EST BIEN FONCTIONNELLE. SI TEL N'EST PAS LE CAS, ON AFFICHE L'ERREUR DE CONNEXION da nsla page
				 */
				if (!isNetworkAvailable(view.getContext()))
				{
					// When offline, the spinner just requested is hidden again, the page shows its
					// connection error, and the navigation is cancelled.
					view.post(() -> {
						hidePageSpinnerAndShowConnectionError(view);
					});
					
					return true;
				}
				
				/**
				 * FIN D'AUTHENTIFICATION FRANCE IDENTITE OU TRANSACTION TRUSTMEID :
				 * ON OUVRE LE LIEN DANS UN NAVIGATEUR EXTERNE
				 */
				if (url.indexOf(".france-identite.gouv.fr/usager/pages-simples/endAuth-FI/") != -1 || url.indexOf("app.trustmeid.io/transaction/") != -1)
				{
					// Matching end-of-authentication and transaction URLs leave the app. The
					// spinner is hidden and the URL goes to the system through an ACTION_VIEW
					// intent, without the origin parameter.
					view.post(() -> {
						hidePageSpinner(view);
					});
					
					Intent browserIntent = new Intent(Intent.ACTION_VIEW);
			        browserIntent.setData(Uri.parse(url));
			        startActivity(browserIntent);
			        
			        return true;
				}
				
				/**
				 * LIEN DE TELEPROCEDURE : OUVERTURE DANS L'INAPPBROWSER
				 */
				if (url.indexOf("page=applimobileTeleprocedure") != -1) {
					// This check must come before the list below. Any URL containing
					// "page=applimobileTeleprocedure" also contains "page=applimobile" and would
					// otherwise stay in the WebView.
					view.post(() -> {
						openInAppBrowser(view, url);
					});
					
					return true;
				}
				
				// Traitement du cas applimobile : les fournisseurs d'identité sont reconnus à l'hôte de l'URL
				String host = String.valueOf(Uri.parse(url).getHost());
				// A URL stays in the WebView if it matches one of the portal paths or its host
				// ends with one of the listed identity-provider domains. The host goes through
				// String.valueOf, so a URL without a host gives "null", which matches no suffix
				// instead of throwing.
				if (!(url.indexOf("page=applimobile") != -1								||
						url.indexOf("/wps/portal/applimobile") != -1						||
						url.indexOf("/wps/myportal/applimobile") != -1						||
						url.indexOf("/wps/redirect") != -1									||
						url.indexOf("/wps/portal/config/usersapplicationmobile") != -1		||
						url.indexOf("/wps/myportal/config/usersapplicationmobile") != -1	||
						url.indexOf("/orion-rdv/?") != -1									||
						url.indexOf("/Erreur40X-applimobile.html") != -1					||
						url.indexOf("/Erreur50X-applimobile.html") != -1					||
						url.indexOf("/MaintenanceAppliMobile.html") != -1					||
						url.indexOf("/MaintenanceAppliMobileNocturne.html") != -1			||
						host.endsWith("idp.impots.gouv.fr")									||
						host.endsWith("fc.assure.ameli.fr")									||
						host.endsWith(".laposte.fr")										||
						host.endsWith("franceconnect.gouv.fr")								||
						host.endsWith(".mobileconnectetmoi.fr")								||
						host.endsWith("mobileconnect.orange.fr")							||
						host.endsWith("idp.msa.fr")											||
						host.endsWith("alicem.interieur.gouv.fr")							||
						host.endsWith(".liveidentity.com")									||
						host.endsWith("api.orange.com")										||
						host.endsWith("openid.orange.fr")									||
						host.endsWith("sso.orange.fr")										||
						host.endsWith("idp.france-identite.gouv.fr")						||
						host.endsWith("idp.yris.eu")										||
						host.endsWith("oidc.a3bc.io")										||
						host.endsWith("openui.a3bc.io"))
				)
				{
					// Les autres URL sont ouvertes dans le navigateur natif
					
					view.post(() -> {
						// Any other http(s) URL goes to the page's openInNativeBrowser function,
						// with the origin parameter added.
						openInNativeBrowser(view, url);
							
					});
					
					return true;
				}
				
				// Only the listed portal and identity-provider URLs reach this point, and they are
				// passed to Cordova's default client.
				return super.shouldOverrideUrlLoading(view, url);
			}
			
			/**
			 * Ouvre l'url dans le navigateur natif
			 * @param url
			 */
			public final void openInNativeBrowser(WebView view, String url)
			{
				// The origin parameter is added before escaping. Backslashes are then doubled
				// before quotes are escaped: in the reverse order, the backslash added before each
				// quote would be doubled too, leaving the quote bare and ending the JavaScript
				// string early.
				url = appendOriginParam(url);
				// Echappement de l'url pour l'insérer dans une chaîne JavaScript
				url = url.replace("\\", "\\\\").replace("\"", "\\\"");
				
				String js = "(function() {if(typeof hidePageLoadingSpinner !== 'undefined'){hidePageLoadingSpinner();}})(); ";
						
				// The escaped URL sits inside a double-quoted JavaScript string;
				// openInNativeBrowser has no typeof guard, so the page must define it.
				js+= "openInNativeBrowser(\"" + url + "\");";
				
				view.evaluateJavascript(js, null);
				
			}
			
			/**
			 * Ouvre l'url dans le InAppBrowser
			 * @param url
			 */
			public final void openInAppBrowser(WebView view, String url)
			{
				
				// Uses the same origin parameter and escaping order as openInNativeBrowser, so a
				// quote in the URL reaches the script as \" inside the string.
				url = appendOriginParam(url);
				// Echappement de l'url pour l'insérer dans une chaîne JavaScript
				url = url.replace("\\", "\\\\").replace("\"", "\\\"");
				
				String js = "(function() {if(typeof hidePageLoadingSpinner !== 'undefined'){hidePageLoadingSpinner();}})(); ";
						
				// openInInAppBrowser is called without a typeof guard, so the page must define it.
				js+= "openInInAppBrowser(\"" + url + "\");";
				
				view.evaluateJavascript(js, null);
				
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				// Only delegates. The spinner is shown from shouldOverrideUrlLoading, so loads
				// that don't pass through it show no spinner from this class.
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url)
			{
				// Every finished load hides the spinner, including loads that
				// shouldOverrideUrlLoading left to the WebView.
				view.post(() -> {
					hidePageSpinner(view);
				});
				
				super.onPageFinished(view, url);
			}
		});
	
		return engine;
	}
	
	/**
	 * Enregistre les cookies à la mise en pause
	 */
	@Override
	public void onPause() {
		
		super.onPause();
		// Flushed after super.onPause so that cookies set during the session are written to
		// persistent storage while the app is in the background.
		this.appView.getCookieManager().flush();
	}
	
	/**
	 * LA CLASSE SUIVANT PERMET DE SURCHARGER LA CLASSE CORDVA, POUR GERER LES PERMISSION
	 * D'ACCES AUX IMAGES DEPUIS UN INPUT TYPE FILE CHEZ ANDROID
	 */
	public class CnafSystemWebChromeClient extends SystemWebChromeClient {
		/**
		 * WebView of the latest file request, kept so that displayFileChooser can fall back to
		 * Cordova's default chooser with it.
		 */
		public WebView webView;


		/**
		 * Request code sent with permission requests to the plugin registered as CafPlugin; it is
		 * distinct from the 51730 code used for the chooser activity.
		 */
		public static final int CNAF_PERMISSION_RESULTCODE = 517300;
		/**
		 * The pending WebView callback. There is at most one at a time, and it is reset to null
		 * after each answer so that a new file input can be served.
		 */
		public ValueCallback filePathCallback;
		/**
		 * Parameters of the pending request, read by displayFileChooser, which may run later than
		 * onShowFileChooser.
		 */
		public FileChooserParams fileChooserParams;
		public CordovaInterface cordovaInterface;
	
		public CnafSystemWebChromeClient(CordovaInterface cordovaInterface, SystemWebViewEngine parentEngine) {
			super(parentEngine);
			this.cordovaInterface = cordovaInterface;
		}
		/**
		 * Answers the pending request with null, which the WebView treats as a cancelled
		 * selection, then clears it.
		 */
		public void abortFileChooser() {
			filePathCallback.onReceiveValue(null);
			filePathCallback = null;
		}
		public void displayFileChooser() {
			try {
				// EXTRA_ALLOW_MULTIPLE follows the input's mode, for example true for an input
				// with the multiple attribute.
				boolean allowMultiple = fileChooserParams.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE;
				Intent i = fileChooserParams.createIntent();
				i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple);
				String[] acceptTypes = fileChooserParams.getAcceptTypes();
				if (acceptTypes.length > 1) {
					i.setType("*/*");
					i.putExtra(Intent.EXTRA_MIME_TYPES, acceptTypes);
				}
				
				/**
				 * ON VERIFIE LES PERMISSIONS. ET POUR FACILITER L'ACCES
				 * A LA CAMERA, NOUS PARTONS D'INTENT CAPTURE D'IMAGE ET NON PAS VIDEO
				 */
				
				Intent cameraIntent = null;
				Uri cameraFileSavedUri = null;
				// The camera entry is added only when the input enables capture and
				// ensureCameraPermissions(false) reports nothing missing. The false argument
				// checks without asking the user, so missing permissions just give a chooser
				// without a camera.
				try {
					// Before running the cameraIntent, need to check and accept images and camera access permission
					if (! fileChooserParams.isCaptureEnabled() || ensureCameraPermissions(false))
					{
						/**
						 * 	Les Permissions ne sont pas octroyées
						 * on gère le fileChooser classique sans autoriser l'accès à la Camera
						 */
					}
					else
					{
						/**
						 *  on ajoute le bouton dédié pour accéder à la camera, comme :
						 *  accept="image/*" capture="capture".
						 */

						cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						Context context = parentEngine.getView().getContext();
						PackageManager pm = context.getPackageManager();
						// The camera is offered only if the device has one and some app handles
						// ACTION_IMAGE_CAPTURE; otherwise both camera values are reset to null.
						if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA) && cameraIntent.resolveActivity(context.getPackageManager()) != null) {
							File intentFile = createImageFile();
							// The photo file is exposed through the FileProvider authority so that
							// the camera app can write to it, and the write-grant flag below gives
							// it that access.
							cameraFileSavedUri = FileProvider.getUriForFile(
									this.cordovaInterface.getActivity().getApplicationContext(),
									"fr.pritevo.mobile.moncompte.provider", intentFile);
							cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraFileSavedUri);

							cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						} else {
							cameraIntent = null;
							cameraFileSavedUri = null;
						}
					}
				}
				catch (Throwable err)
				{
					// En cas d'erreur, le fileChooser est affiché sans accès à la camera
					cameraIntent = null;
				}
				
				// If preparing the camera threw above, cameraIntent is null, and the chooser lists
				// only the document sources from the first intent.
				Intent chooserIntent = Intent.createChooser(i, null);
				if(cameraIntent != null) {
					// EXTRA_INITIAL_INTENTS adds the camera capture as an extra entry next to the
					// document pickers.
					chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { cameraIntent });
				}
				// Final copy of the camera URI for the anonymous plugin below, because
				// cameraFileSavedUri is reassigned and so can't be captured by it.
				final Uri fallbackUri = cameraFileSavedUri;
				try {
					// An anonymous CordovaPlugin receives the chooser's result, passed to Cordova
					// with request code 51730.
					this.cordovaInterface.startActivityForResult(new CordovaPlugin() {
						@Override
						public void onActivityResult(int requestCode, int resultCode, Intent intent) {
							Uri[] result = null;
							// Any result other than RESULT_OK leaves result null, which the
							// WebView takes as a cancellation.
							if (resultCode == Activity.RESULT_OK) {
								// Sans donnée retournée, on utilise le fichier de la camera
								if ((intent == null || (intent.getData() == null && intent.getClipData() == null)) && fallbackUri != null) {
									// A camera capture returns no data, so when a camera file was
									// prepared the answer is that file in the external cache
									// directory.
									result = new Uri[] { fallbackUri };
								} else if (intent.getClipData() != null) {
									// Multiple selections arrive as ClipData with one URI per
									// item; for example, three picked images give an array of
									// three URIs.
									int iResult = intent.getClipData().getItemCount();
									result = new Uri[iResult];
									for (int i = 0; i < iResult; i++) {
										result[i] = intent.getClipData().getItemAt(i).getUri();
										LOG.d("CnafSystemWebChromeClient", "Receive file chooser URL: " + result[i]);
									}
								} else if (intent.getData() != null) {
									// A single selected URI is converted by the platform's
									// parseResult.
									result = FileChooserParams.parseResult(resultCode, intent);
									LOG.d("CnafSystemWebChromeClient", "Receive file chooser URL: " + result);
								}
							}
							// The callback is always answered and cleared here, so a stale request
							// never blocks later file inputs.
							CnafSystemWebChromeClient.this.filePathCallback.onReceiveValue(result);
							CnafSystemWebChromeClient.this.filePathCallback = null;
						}
					}, chooserIntent, 51730);
				} catch (ActivityNotFoundException e) {
					LOG.w("No activity found to handle file chooser intent.", e);
					// When no activity can show the chooser, the request is answered with null so
					// that the page's input is released.
					filePathCallback.onReceiveValue(null);
					filePathCallback = null;
				}
			}
			catch (Throwable err)
			{
				// Any other failure hands the stored request to Cordova's default chooser.
				super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
			}
		}
		
		/**
		 * Creation du fichier pour la camera
		 */
		public final File createImageFile() {
			// The name is img_ followed by the local time formatted as yyyyMMdd_HHmmss, then .jpg,
			// so two captures in the same second map to the same file.
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
			String imageFileName = "img_" + timeStamp + ".jpg";
			return new File(getCacheDirectoryPath(), imageFileName);
		}

		/**
		 * Retourne le dossier de cache externe de l'application
		 */
		public final String getCacheDirectoryPath() {
			// mkdirs makes sure the external cache directory exists before a path inside it is
			// given to the camera.
			File mediaStorageDir = this.cordovaInterface.getActivity().getApplicationContext().getExternalCacheDir();
			mediaStorageDir.mkdirs();
			return mediaStorageDir.getAbsolutePath();
		}

		/**
		 * Verifie les permissions d'accès à la camera et au fichier image
		 * et les demande à l'utilisateur si elles manquent.
		 * 
		 * @return <b>true</b> si une permission manque.
		 */
		public final boolean ensureFileChooserPermissions() {
			// Same check with requestIfMissing set to true, so missing permissions are also
			// requested from the user.
			return ensureCameraPermissions(true);
		}
		
		/**
		 * Vérifie les permissions d'accès à la camera et aux fichiers
		 * Si ces dernières pas pas données et que le indicateur 
		 * <b>requestIfMissing</b> est positionné à <b>true</b>
		 * alors les permissions sont demandées auprès de l'utilisateur.
		 * @param requestIfMissing
		 * @return	<b>true</b> si une permission d'accès aux fichiers
		 * 			ou à la camera manque
		 * 			<b>false</b> Si la permission de tous les acces aux fichiers
		 * 			sont octroyées.
		 */
		public final boolean ensureCameraPermissions(boolean requestIfMissing) {
			boolean hasCameraPermse;
			boolean hasReadPermse;
			boolean hasWritePermse;

			// From Android 13 (TIRAMISU), reading images needs READ_MEDIA_IMAGES and write
			// permission counts as granted. Earlier versions need both external storage
			// permissions.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				hasReadPermse = cordovaInterface.hasPermission(Manifest.permission.READ_MEDIA_IMAGES);
				hasWritePermse = true;
			}
			else {
				hasReadPermse = cordovaInterface.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
				hasWritePermse = cordovaInterface.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}

			// Vérifions avec l'aspect désactivable de la camera
			hasCameraPermse = this.cordovaInterface.hasPermission(Manifest.permission.CAMERA);
			// A missing CAMERA grant counts only if the manifest declares CAMERA. When it is
			// undeclared, or the package lookup fails, the camera is treated as granted.
			if (! hasCameraPermse) {
				/**
				 * On verifie si la permission camera est déclarée par l'application
				 * PackageManager.GET_PERMISSIONS indique de récupèrer la liste des permissions utilisées par l'application
				 */
				boolean cameraPermissionDeclared = false;
				try {
					PackageInfo pckinfo = cordovaInterface.getActivity().getPackageManager().getPackageInfo(cordovaInterface.getActivity().getPackageName(), PackageManager.GET_PERMISSIONS);
					if (pckinfo.requestedPermissions != null) {
						for (String permissionStr : pckinfo.requestedPermissions) {

							/**
							 * Si on trouve la permission CAMERA déclarée
							 * alors elle doit être demandée.
							 */
							if (permissionStr.equals(Manifest.permission.CAMERA)) {
								cameraPermissionDeclared = true;
								break;
							}
						}
					}
				}
				catch (PackageManager.NameNotFoundException e) {
					// Si on a pas réussi à retrouver les permission
					// alors on laisse activée la camera en mettant
					// la permision camera à true
				}

				hasCameraPermse = !cameraPermissionDeclared;
			}
			
			// Example: on Android 13 with READ_MEDIA_IMAGES granted and CAMERA declared but not
			// granted, only the camera flag is false. The method returns true and, when
			// requestIfMissing is set, asks only for CAMERA.
			if (!hasCameraPermse || !hasReadPermse || !hasWritePermse) {
				if (requestIfMissing) {
					List<String> permissionsToRequest = new ArrayList<>();

					if (! hasCameraPermse) {
						permissionsToRequest.add(Manifest.permission.CAMERA);
					}

					if (! hasReadPermse) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
							permissionsToRequest.add(Manifest.permission.READ_MEDIA_IMAGES);
						} else {
							permissionsToRequest.add(Manifest.permission.READ_EXTERNAL_STORAGE);
						}
					}

					if (! hasWritePermse) {
						permissionsToRequest.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
					}

					// The permission result is directed to the plugin registered as CafPlugin,
					// tagged with CNAF_PERMISSION_RESULTCODE.
					CordovaPlugin cafPlugin = this.parentEngine
							.getCordovaWebView()
							.getPluginManager()
							.getPlugin("CafPlugin");

					// Les permisssions manquantes
					String[] tabPermissionsToRequest = new String[permissionsToRequest.size()];
					// The list is copied into a String array of exactly its size, as
					// requestPermissions expects an array.
					tabPermissionsToRequest = permissionsToRequest.toArray(tabPermissionsToRequest);

					this.cordovaInterface.requestPermissions(cafPlugin, CNAF_PERMISSION_RESULTCODE,
							tabPermissionsToRequest);
				}
				// Returns true whether or not a request was made, and any request is answered
				// asynchronously.
				return true;
			}
			return false;
		}
		
	
	
		/*
		 * Cette fonction est appelée à chaque fois qu'un controle
		 * de type input demande à l'utilisateur de choisir un 
		 * fichier ou une image ...
		 * @see org.apache.cordova.engine.SystemWebChromeClient#onShowFileChooser(android.webkit.WebView, android.webkit.ValueCallback, android.webkit.WebChromeClient.FileChooserParams)
		 */
		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
			// Any exception in this method falls back to Cordova's default handling. A request
			// still pending is cancelled with null before being replaced, so no earlier callback
			// is left unanswered.
			try {
				// Double-check we don't have one already.
				if (this.filePathCallback != null) {
					//
					// Annular la procédure précédente
					//
					this.filePathCallback.onReceiveValue(null);
					this.filePathCallback = null;
				}
				
				//
				// Enregistrement du webView en vue d'un traitement ultérieur
				//
				this.webView = webView;
				// Kept in fields because, when permissions are missing, the chooser is not shown
				// now, and displayFileChooser or abortFileChooser must find the request later.
				this.filePathCallback = filePathCallback;
				this.fileChooserParams = fileChooserParams;
				
				// Returning true tells the WebView the request is taken, and the callback stays
				// stored until the chooser is shown or aborted.
				if (ensureFileChooserPermissions()) {
					// Les permissions manquantes sont demandées de façon asynchrone
					return true;
				}
				
				// With all permissions present, the chooser opens immediately.
				displayFileChooser();
				return true;
			}
			catch (Throwable err)
			{
				return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
			}
		}
	}
}
