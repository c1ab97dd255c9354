package com.draratro.digitalimaging.alibrary.auth;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.google.common.base.Strings;
import com.draratro.digitalimaging.alibrary.MainApplication;
import com.draratro.digitalimaging.alibrary.R;
import com.draratro.digitalimaging.alibrary.analytics.AnalyticsTracker;
import com.draratro.digitalimaging.alibrary.chrome.ChromeAlertDialog;
import com.draratro.digitalimaging.alibrary.chrome.ChromeCustomization;
import com.draratro.digitalimaging.alibrary.chrome.ChromeStyleDescriptor;
import com.draratro.digitalimaging.alibrary.chrome.ChromeTextView;
import com.draratro.digitalimaging.alibrary.chrome.ChromeViewType;
import com.draratro.digitalimaging.alibrary.collectionview.CollectionActivity;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLog;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLogCategory;
import com.draratro.digitalimaging.alibrary.entitlement.EntitlementService;
import com.draratro.digitalimaging.alibrary.utils.DeviceUtils;
import com.draratro.digitalimaging.alibrary.utils.FontUtils;
import com.draratro.digitalimaging.alibrary.utils.HttpUtils;
import com.draratro.digitalimaging.alibrary.utils.concurrent.BackgroundExecutor;
import com.draratro.digitalimaging.alibrary.web.WebViewUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class WebViewAuthenticationFragment extends DialogFragment {
	
	@Inject
	EntitlementService _entitlementService;
	@Inject
	DeviceUtils _deviceUtils;
	@Inject
	AnalyticsTracker _analyticsTracker;
    @Inject
    WebViewUtils _webViewUtils;
	@Inject
	BackgroundExecutor _executor;
	@Inject
	HttpUtils _httpUtils;
	@Inject
	ChromeCustomization _chromeCustomization;
	@Inject
	FontUtils _fontUtils;

	protected WebView _webViewAuth = null;
	private ChromeTextView _closeButton = null;
	private LinearLayout _view = null;
	/**
	 * Navigation-bar style read once in the constructor. It is applied to the dialog background
	 * and to the error alert, and may be null.
	 */
	private ChromeStyleDescriptor _ccsd = null;
	
	public WebViewAuthenticationFragment() {
		// Injection must come first, because the lines below use _chromeCustomization, which is
		// null until inject fills it.
		MainApplication.getApplication().getApplicationGraph().inject(this);
		this.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.WebAuthenticationDialog);
		_ccsd = _chromeCustomization.getStyleDescriptorFor(ChromeViewType.NAVIGATION_BAR_STYLE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		_view = (LinearLayout) inflater.inflate(R.layout.view_authentication_web_view, container);
		this.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.WebAuthenticationDialog);
		
		// Both style values are optional. A null value leaves the layout's own background or
		// opacity unchanged.
		if (_ccsd != null) {
			if (_ccsd.backgroundColor != null) {
				_view.setBackgroundColor(_ccsd.backgroundColor);
			}
			if (_ccsd.backgroundOpacity != null) {
				_view.setAlpha(_ccsd.backgroundOpacity);
			}
		}
		
		_webViewAuth = (WebView) _view.findViewById(R.id.authentication_view);
		_webViewUtils.applyViewerConfig(_webViewAuth);
		_webViewAuth.setWebViewClient(new WebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean result;
				if (url.contains("aemm://auth")) {
					finishAuthentication(url);
					result = false;
				} else {
					view.loadUrl(url);
					result = true;
				}
				return result;
			}

			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(view, request, error);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
				super.onReceivedHttpError(view, request, errorResponse);
			}
		});

		// The start URL is rebuilt each time the view is created, from the device, version and
		// bundle values as they stand at that moment.
		String authenticationUrl = buildAuthenticationUrl();
		_webViewAuth.loadUrl(authenticationUrl);

		_closeButton = (ChromeTextView) _view.findViewById(R.id.auth_close);
		_closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Using dismissAllowingStateLoss lets the close button work even after the
				// activity has saved its state.
				dismissAllowingStateLoss();
			}
		});

		// The close button is registered for navigation-bar styling, and the current descriptor's
		// background color is also applied to it directly.
		_chromeCustomization.registerViews(ChromeViewType.NAVIGATION_BAR_STYLE, _closeButton);
		final ChromeStyleDescriptor nav_ccsd = _chromeCustomization.getStyleDescriptorFor(ChromeViewType.NAVIGATION_BAR_STYLE);
		if (nav_ccsd != null) {
			if (nav_ccsd.backgroundColor != null) {
				_closeButton.setBackgroundColor(nav_ccsd.backgroundColor);
			}
		}
		
		// Window.setStatusBarColor exists only from API 21, so on older devices the status bar
		// keeps its default color.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			final ChromeStyleDescriptor status_ccsd = _chromeCustomization.getStyleDescriptorFor(ChromeViewType.STATUS_BAR_STYLE);
			
			if (null != status_ccsd && null != status_ccsd.backgroundColor) {
				this.getDialog().getWindow().setStatusBarColor(status_ccsd.backgroundColor);
			}
		}
		return _view;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Only a CollectionActivity host has its HUD state reset. Other hosts are left untouched.
		final Activity activity = this.getActivity();
		if (activity instanceof CollectionActivity) {
			((CollectionActivity) activity).getHudViewController().resetState();
		}
	}

	/**
	 * After authentication process done.
	 * @param callbackUrl Callback/Redirect URL.
     */
	private void finishAuthentication(String callbackUrl) {
		_webViewAuth.setVisibility(View.INVISIBLE);
		final Uri uri = Uri.parse(callbackUrl);
		final String errorCode = uri.getQueryParameter("errorCode");
		final String requestId = uri.getQueryParameter("requestId");

		// A missing or empty errorCode means success. "user_cancelled" only logs at info level and
		// shows no alert. Any other code shows the alert and logs an error. "error" and unknown
		// codes differ only in the log text.
		if (!Strings.isNullOrEmpty(errorCode)) {
			final String errorMessage = uri.getQueryParameter("errorMessage");
			if ("user_cancelled".equals(errorCode)) {
				DpsLog.i(DpsLogCategory.AUTHENTICATION, "Web auth cancelled by user. %s: %s. RequestId: %s)", errorCode, errorMessage, requestId);
			} else {
				// The alert is attached to the application's current activity and styled with the
				// navigation-bar descriptor. The dialog itself is dismissed right after this.
				new ChromeAlertDialog(MainApplication.getCurrentActivity(), _ccsd, _fontUtils)
						.setMessage(R.string.authenticationWebError)
						.setPositiveButton(R.string.alert_ok, null)
						.show();
				if ("error".equals(errorCode)) {
					DpsLog.e(DpsLogCategory.AUTHENTICATION, "Web auth error. %s: %s. RequestId: %s)", errorCode, errorMessage, requestId);
				} else {
					DpsLog.e(DpsLogCategory.AUTHENTICATION, "Unknown web auth error. %s: %s. RequestId: %s)", errorCode, errorMessage, requestId);
				}
			}
		} else {
			DpsLog.i(DpsLogCategory.AUTHENTICATION, "Web auth success. RequestId: %s)", requestId);
		}

		// The dialog is dismissed on every outcome: success, cancel or error.
		dismissAllowingStateLoss();

		// This runs after every outcome, including a cancel. Non-entitlements are cleared first,
		// then project info is refreshed. An IOException from the refresh is logged and not
		// rethrown.
		_executor.execute(new Runnable() {
			@Override
			public void run() {
				_entitlementService.clearNonEntitlements();

				try {
					_entitlementService.refreshProjectInfo();
				} catch (IOException e) {
					DpsLog.e(DpsLogCategory.ENTITLEMENT, e, "Integrators refresh failed");
				}
			}
		});
	}

	/**
	 * Builds authentication page url.
	 * @return Returns authentication page url.
     */
	protected String buildAuthenticationUrl() {
		// The template variables: the device id, the marketing version, the bundle id, and the
		// redirect target.
		final Map<String, String> vars = new HashMap<>();
		vars.put("uuid", _analyticsTracker.getDeviceId());
		vars.put("bundleVersion", _deviceUtils.getMarketingVersion());
		vars.put("bundleId", _entitlementService.getBundleId());
		vars.put("redirectUrl", "aemm://auth{?errorCode,errorMessage,requestId}");

		// The base URL comes from the entitlement service, and _httpUtils fills its templates from
		// vars.
		return _httpUtils.expandTemplates(_entitlementService.getWebAuthenticationBaseURL(), vars);
	}

	/**
	 * Show authentication dialog.
	 * @param activity Activity.
     */
	public static void showAuthenticationDialog(Activity activity) {
		// A null activity or a null fragment manager does nothing. The tag lookup stops a second
		// dialog from being shown while one is already present.
		final FragmentManager fragmentManager = (activity == null) ? null : activity.getFragmentManager();
		if (fragmentManager != null && fragmentManager.findFragmentByTag("WebViewAuthenticationFragment") == null) {
			final WebViewAuthenticationFragment authDialog = new WebViewAuthenticationFragment();
			authDialog.show(fragmentManager, "WebViewAuthenticationFragment");
			// Committing the show transaction at once means that a quick second call already finds
			// the tag.
			fragmentManager.executePendingTransactions();
		}
	}
}
