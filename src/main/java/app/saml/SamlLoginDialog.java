/*
 * Shows a SAML or Duo sign-in page in a WebView dialog and catches the redirect that ends it. With
 * the LoginActivity constructor, the dialog loads the SamlRecord's login URL. When a redirect to
 * Login.aspx on the start host or the server host arrives, its query values are saved to
 * preferences and passed to loginUser. With the TwoFactorAuthActivity constructor, a given URL is
 * loaded instead, and when authType is DUO any duo_callback URL is handed to requestDuoAuth.
 * onCreate picks the URL, resolves relative portal paths and wires the cancel, sign-out and
 * reuse-stored-login controls.
 */
package app.saml;

import app.core.AppUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendanix.AdminVUE.Login.LoginActivity;
import com.fendanix.AdminVUE.R;
import com.fendanix.Modules.Login.TwoFactorAuthActivity;

import java.net.URI;
import java.net.URISyntaxException;

public class SamlLoginDialog extends Dialog {
	private Activity activity;
	private Button cancelButton;
	private Button signOutButton;
	private SamlRecord record;
	private WebView webView;
	private RelativeLayout loggedInLayout;
	private TextView useSameAccountText;

	private LoginActivity loginActivity;
	private SharedPreferences preferences;
	TwoFactorAuthActivity twoFactorActivity;
	private String url;
	/**
	 * Only the two-factor constructor sets this. With the LoginActivity constructor it stays null,
	 * which selects the record URL in onCreate and the Login.aspx branch in the redirect handler.
	 */
	private String authType;

	public SamlLoginDialog(LoginActivity loginActivity, SamlRecord record) {
		super(loginActivity);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		activity = loginActivity;
		this.loginActivity = loginActivity;
		this.record = record;

		preferences = activity.getSharedPreferences("AdminVUEPreferences", loginActivity.MODE_PRIVATE);
	}

	static URI resolveUrl(String root, String potentialChild) throws URISyntaxException {
		URI resolved = null;
		String file;

		resolved = new URI(root);
		file = potentialChild;

		if (file.startsWith("/") == false) {
			if (resolved.getPath().endsWith("/") == true) {
				file = resolved.getPath() + file;
			}
			else {
				file = resolved.getPath() + "/" + file;
			}
		}

		return resolved.resolve(file).normalize();
	}

	/**
	 * True when candidate's host equals the page's start host or the configured server's host,
	 * ignoring case. A URL with no host never matches, and the server check is skipped when there
	 * is no LoginActivity, as in the two-factor case.
	 */
	private boolean isLoginHost(String candidate, String startHost) {
		String host = Uri.parse(candidate).getHost();

		if (host == null) {
			return false;
		}

		if (host.equalsIgnoreCase(startHost)) {
			return true;
		}

		if (loginActivity != null) {
			return host.equalsIgnoreCase(Uri.parse(AppUtils.getServerUrl(loginActivity)).getHost());
		}

		return false;
	}

	private void loadPage(String url)	{
		CookieSyncManager.createInstance(this.activity);
		// All cookies are removed before each load, so no cookie from an earlier session is sent
		// with the sign-in pages.
		CookieManager.getInstance().removeAllCookie();
		
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setAllowContentAccess(true);

		// Taken once from the first URL, so hosts reached through later redirects do not count as
		// the start host.
		final String startHost = Uri.parse(url).getHost();

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				String encoded = "";
				String token = "";
				String slou = "";
				String regenerateSessionId = "";
				String[] items;
				int start;
				boolean handled = false;

				if (authType != null && authType.equalsIgnoreCase("DUO") == true) {
					if (url.contains("duo_callback") == true) {
						twoFactorActivity.requestDuoAuth(url);
						SamlLoginDialog.this.dismiss();

						handled = true;
					}
				}
				else {

					if (url.contains("Login.aspx") == true && isLoginHost(url, startHost)) {
						items = url.split("\\?(?!\\?)|&");

						for (String s : items) {
							// Each value is the raw text after the first =. The decode key is
							// matched by prefix alone, without requiring the =.
							start = s.indexOf("=") + 1;

							if (s.startsWith("decode") == true) {
								encoded = s.substring(start);
							}
							else if (s.startsWith("t=") == true) {
								token = s.substring(start);
							}
							else if (s.startsWith("slou=") == true) {
								slou = s.substring(start);
							}
							else if (s.startsWith("regenerateSessionId=") == true) {
								regenerateSessionId = s.substring(start);
							}
						}

						// Any value not found in the URL is stored as an empty string. These four
						// keys are the ones the use-same-account link reads back and sign-out
						// removes.
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("SAML_Token", token);
						editor.putString("SAML_Solu", slou);
						editor.putString("SAML_Decode", encoded);
						editor.putString("SAML_RegressionSession", regenerateSessionId);
						editor.apply();

						loginActivity.loginUser(encoded, token, slou, regenerateSessionId);
						SamlLoginDialog.this.dismiss();

						// Set handled to true, prevents the webview from continuing to try and load the url
						handled = true;
					}
				}

				if (handled == false) {
					view.loadUrl(url);
				}
				else {
					// A handled URL is never loaded, and the dialog has already been dismissed.
					view.stopLoading();
				}

				return true;
			}
		});

		webView.loadUrl(url);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String url;

		setContentView(R.layout.webview_dialog);

		cancelButton = (Button) findViewById(R.id.btn_Cancel);
		signOutButton = (Button) findViewById(R.id.btn_SignOut);
		webView = (WebView) findViewById(R.id.webView);
		loggedInLayout = (RelativeLayout) findViewById(R.id.rl_LoggedIn);
		useSameAccountText = (TextView) findViewById(R.id.tv_UseSameAccount);

		webView.setVisibility(View.VISIBLE);
		loggedInLayout.setVisibility(View.GONE);
		signOutButton.setVisibility(View.INVISIBLE);

		
		if (authType != null && authType.equalsIgnoreCase("DUO") == true) {
			url = this.url;
		}
		else {
			url = record.getLoginUrl();
		}

		String lowerCasedUrl = url.toLowerCase();

		// Relative portal paths are resolved against the configured server address
		if (!lowerCasedUrl.startsWith("https://") && !lowerCasedUrl.startsWith("http://") && lowerCasedUrl.contains("samlssoportal.aspx") == true) {
			URI resolved = null;

			try {
				resolved = resolveUrl(AppUtils.getServerUrl(loginActivity), url);
				url = resolved.toString();
			}
			catch (URISyntaxException e) {
				// If the server address cannot be parsed, the unresolved URL is loaded as is.
				e.printStackTrace();
			}
		}
		
		loadPage(url);
		
		cancelButton.setOnClickListener(new View.OnClickListener()	{
			@Override
			public void onClick(View view)	{
				SamlLoginDialog.this.cancel();
			}			
		});
		
		signOutButton.setOnClickListener(new View.OnClickListener()	{
			@Override
			public void onClick(View v) {
				
				// Removing the four stored values means a later use-same-account tap sends empty
				// strings. The web page is then shown again for a fresh sign-in.
				SharedPreferences.Editor editor = preferences.edit();
				editor.remove("SAML_Token");
				editor.remove("SAML_Solu");
				editor.remove("SAML_Decode");
				editor.remove("SAML_RegressionSession");
				editor.apply();

				webView.setVisibility(View.VISIBLE);
				loggedInLayout.setVisibility(View.GONE);
				signOutButton.setVisibility(View.INVISIBLE);
			}	
		});

		useSameAccountText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Keys that are missing read as empty strings and are passed to loginUser
				// unchanged.
				String token = preferences.getString("SAML_Token", "");
				String slou = preferences.getString("SAML_Solu", "");
				String encoded = preferences.getString("SAML_Decode", "");
				String regenerateSessionId = preferences.getString("SAML_RegressionSession", "");

				loginActivity.loginUser(encoded, token, slou, regenerateSessionId);
				SamlLoginDialog.this.dismiss();
			}
		});
	}

	/**
	 * Used from the two-factor flow. A null authType becomes empty, which does not match DUO.
	 * Preferences come from a different file than in the LoginActivity constructor, so stored SAML
	 * values are not shared between the two flows.
	 */
	public SamlLoginDialog(TwoFactorAuthActivity twoFactorActivity, String dashboardUrl, String authType) {
		super(twoFactorActivity);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		if (authType == null) {
			this.authType = "";
		}
		else {
			this.authType = authType;
		}

		url = dashboardUrl;
		this.twoFactorActivity = twoFactorActivity;
		activity = twoFactorActivity;

		preferences = activity.getSharedPreferences("MyPreferences", twoFactorActivity.MODE_PRIVATE);
	}
}
