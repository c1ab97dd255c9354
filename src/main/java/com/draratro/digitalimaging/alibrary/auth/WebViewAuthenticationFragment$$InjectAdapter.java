/*
 * Lets the dependency-injection graph create and fill a WebViewAuthenticationFragment. attach asks
 * the Linker for one binding per dependency, getDependencies reports those bindings as
 * members-injection dependencies, and injectMembers copies each binding's get() result into the
 * matching fragment field. get builds a new fragment and then injects it. attach must run before
 * get or injectMembers, because every binding field stays null until it does.
 */
package com.draratro.digitalimaging.alibrary.auth;

import com.draratro.digitalimaging.alibrary.analytics.AnalyticsTracker;
import com.draratro.digitalimaging.alibrary.chrome.ChromeCustomization;
import com.draratro.digitalimaging.alibrary.entitlement.EntitlementService;
import com.draratro.digitalimaging.alibrary.utils.DeviceUtils;
import com.draratro.digitalimaging.alibrary.utils.FontUtils;
import com.draratro.digitalimaging.alibrary.utils.HttpUtils;
import com.draratro.digitalimaging.alibrary.utils.concurrent.BackgroundExecutor;
import com.draratro.digitalimaging.alibrary.web.WebViewUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class WebViewAuthenticationFragment$$InjectAdapter extends Binding<WebViewAuthenticationFragment> implements MembersInjector<WebViewAuthenticationFragment>, Provider<WebViewAuthenticationFragment> {
  private Binding<EntitlementService> _entitlementService;
  private Binding<DeviceUtils> _deviceUtils;
  private Binding<AnalyticsTracker> _analyticsTracker;
  private Binding<WebViewUtils> _webViewUtils;
  private Binding<BackgroundExecutor> _executor;
  private Binding<HttpUtils> _httpUtils;
  private Binding<ChromeCustomization> _chromeCustomization;
  private Binding<FontUtils> _fontUtils;

  public WebViewAuthenticationFragment$$InjectAdapter() {
    // Dagger 1 Binding arguments: the provider key, the members-injection key with its "members/"
    // prefix, a non-singleton flag so that each get() yields a fresh fragment, and the class that
    // needs the binding.
    super("com.draratro.digitalimaging.alibrary.auth.WebViewAuthenticationFragment", "members/com.draratro.digitalimaging.alibrary.auth.WebViewAuthenticationFragment", false, WebViewAuthenticationFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    // Each key is the fully qualified type name of the field it serves. The fragment class is
    // passed as the requester, and this adapter's class loader is used to find the binding.
    _entitlementService = (Binding<EntitlementService>) linker.requestBinding("com.draratro.digitalimaging.alibrary.entitlement.EntitlementService", WebViewAuthenticationFragment.class, getClass().getClassLoader());
    _deviceUtils = (Binding<DeviceUtils>) linker.requestBinding("com.draratro.digitalimaging.alibrary.utils.DeviceUtils", WebViewAuthenticationFragment.class, getClass().getClassLoader());
    _analyticsTracker = (Binding<AnalyticsTracker>) linker.requestBinding("com.draratro.digitalimaging.alibrary.analytics.AnalyticsTracker", WebViewAuthenticationFragment.class, getClass().getClassLoader());
    _webViewUtils = (Binding<WebViewUtils>) linker.requestBinding("com.draratro.digitalimaging.alibrary.web.WebViewUtils", WebViewAuthenticationFragment.class, getClass().getClassLoader());
    _executor = (Binding<BackgroundExecutor>) linker.requestBinding("com.draratro.digitalimaging.alibrary.utils.concurrent.BackgroundExecutor", WebViewAuthenticationFragment.class, getClass().getClassLoader());
    _httpUtils = (Binding<HttpUtils>) linker.requestBinding("com.draratro.digitalimaging.alibrary.utils.HttpUtils", WebViewAuthenticationFragment.class, getClass().getClassLoader());
    _chromeCustomization = (Binding<ChromeCustomization>) linker.requestBinding("com.draratro.digitalimaging.alibrary.chrome.ChromeCustomization", WebViewAuthenticationFragment.class, getClass().getClassLoader());
    _fontUtils = (Binding<FontUtils>) linker.requestBinding("com.draratro.digitalimaging.alibrary.utils.FontUtils", WebViewAuthenticationFragment.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All eight go into injectMembersBindings and none into getBindings, because the fragment is
    // built through its no-argument constructor and receives its dependencies only through fields.
    injectMembersBindings.add(_entitlementService);
    injectMembersBindings.add(_deviceUtils);
    injectMembersBindings.add(_analyticsTracker);
    injectMembersBindings.add(_webViewUtils);
    injectMembersBindings.add(_executor);
    injectMembersBindings.add(_httpUtils);
    injectMembersBindings.add(_chromeCustomization);
    injectMembersBindings.add(_fontUtils);
  }

  @Override
  public WebViewAuthenticationFragment get() {
    // The fragment's constructor also calls inject(this) on the application graph, so its fields
    // are assigned there and again by the injectMembers call below.
    WebViewAuthenticationFragment result = new WebViewAuthenticationFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(WebViewAuthenticationFragment object) {
    // The assignments work only because the fragment's @Inject fields are package-private and this
    // adapter sits in the same package. Each get() resolves the dependency at the moment of
    // injection.
    object._entitlementService = _entitlementService.get();
    object._deviceUtils = _deviceUtils.get();
    object._analyticsTracker = _analyticsTracker.get();
    object._webViewUtils = _webViewUtils.get();
    object._executor = _executor.get();
    object._httpUtils = _httpUtils.get();
    object._chromeCustomization = _chromeCustomization.get();
    object._fontUtils = _fontUtils.get();
  }
}
