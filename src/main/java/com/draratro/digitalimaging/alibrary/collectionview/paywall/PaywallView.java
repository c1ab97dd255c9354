package com.draratro.digitalimaging.alibrary.collectionview.paywall;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.draratro.digitalimaging.alibrary.R;
import com.draratro.digitalimaging.alibrary.auth.AuthenticationModel;
import com.draratro.digitalimaging.alibrary.auth.NativeAuthenticationFragment;
import com.draratro.digitalimaging.alibrary.auth.WebViewAuthenticationFragment;
import com.draratro.digitalimaging.alibrary.chrome.ChromeCustomization;
import com.draratro.digitalimaging.alibrary.chrome.ChromeViewType;
import com.draratro.digitalimaging.alibrary.configuration.SettingsService;
import com.draratro.digitalimaging.alibrary.entitlement.EntitlementService;
import com.draratro.digitalimaging.alibrary.model.Collection;
import com.draratro.digitalimaging.alibrary.model.ContentElement;
import com.draratro.digitalimaging.alibrary.purchasing.PurchasingService;
import com.draratro.digitalimaging.alibrary.utils.DeviceUtils;
import com.draratro.digitalimaging.alibrary.utils.concurrent.BackgroundExecutor;
import com.draratro.digitalimaging.alibrary.utils.concurrent.ThreadUtils;

/**
 * The paywall shown over content the reader is not entitled to: a message and, while the
 * publication has sign-in and the reader is signed out, a sign-in button.
 */
public class PaywallView extends LinearLayout {
    private AuthenticationModel _authenticationModel;
    private View _signInButton;

    public PaywallView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Hands the paywall its services. The collection may be null (it was not found), the paywall
     * then offers sign-in only.
     */
    public void postConstruct(Collection collection, ContentElement contentElement, EntitlementService entitlementService,
                              AuthenticationModel authenticationModel, ThreadUtils threadUtils, BackgroundExecutor executor,
                              SettingsService settingsService, PurchasingService purchasingService, DeviceUtils deviceUtils,
                              ChromeCustomization chromeCustomization) {
        _authenticationModel = authenticationModel;
        _signInButton = findViewById(R.id.paywall_sign_in);
        chromeCustomization.registerViews(ChromeViewType.NAVIGATION_BAR_STYLE, _signInButton);
        _signInButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = findActivity();
                if (activity == null) {
                    return;
                }
                if (_authenticationModel.isAuthenticationUsingWebView()) {
                    WebViewAuthenticationFragment.showAuthenticationDialog(activity);
                } else {
                    NativeAuthenticationFragment.showAuthenticationDialog(activity);
                }
            }
        });
    }

    /** Shows the sign-in button only while signing in is possible and the reader is signed out. */
    public void updateAuthenticationState() {
        boolean canSignIn = _authenticationModel.hasAuthentication() && !_authenticationModel.isSignedIn();
        _signInButton.setVisibility(canSignIn ? View.VISIBLE : View.GONE);
    }

    private Activity findActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }
}
