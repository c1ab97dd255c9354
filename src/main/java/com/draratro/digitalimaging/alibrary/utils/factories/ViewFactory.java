/*
 * Builds the app's views, and its collection fragment, for an Activity, mostly by inflating a
 * layout resource and casting the root to the expected view class. Ten services arrive through
 * field injection and are passed on only to the views that need them: the paywall, the pin button
 * and the update pill. Several views are finished with a postConstruct or setActivity call right
 * after inflation, so callers get them ready to use. createCollectionFragment either restores a
 * fragment saved in a Bundle or adds a new one through addFragment.
 */
package com.draratro.digitalimaging.alibrary.utils.factories;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draratro.digitalimaging.alibrary.R;
import com.draratro.digitalimaging.alibrary.analytics.CollectionEvents;
import com.draratro.digitalimaging.alibrary.auth.AuthenticationModel;
import com.draratro.digitalimaging.alibrary.browseview.view.BrowseView;
import com.draratro.digitalimaging.alibrary.browseview.view.HtmlCardView;
import com.draratro.digitalimaging.alibrary.browseview.view.ImageCardView;
import com.draratro.digitalimaging.alibrary.browseview.view.UpdatePill;
import com.draratro.digitalimaging.alibrary.chrome.ChromeCustomization;
import com.draratro.digitalimaging.alibrary.chrome.ChromeStyleDescriptor;
import com.draratro.digitalimaging.alibrary.chrome.ChromeViewType;
import com.draratro.digitalimaging.alibrary.collectionview.CollectionFragment;
import com.draratro.digitalimaging.alibrary.collectionview.paywall.PaywallView;
import com.draratro.digitalimaging.alibrary.collectionview.pinning.PinManager;
import com.draratro.digitalimaging.alibrary.collectionview.pinning.PinView;
import com.draratro.digitalimaging.alibrary.collectionview.view.ArticleView;
import com.draratro.digitalimaging.alibrary.collectionview.view.CollectionDrawerLayout;
import com.draratro.digitalimaging.alibrary.collectionview.view.CollectionView;
import com.draratro.digitalimaging.alibrary.collectionview.view.EntityView;
import com.draratro.digitalimaging.alibrary.collectionview.view.SplashScreenView;
import com.draratro.digitalimaging.alibrary.configuration.SettingsService;
import com.draratro.digitalimaging.alibrary.content.ScrollView2D;
import com.draratro.digitalimaging.alibrary.entitlement.EntitlementService;
import com.draratro.digitalimaging.alibrary.model.Collection;
import com.draratro.digitalimaging.alibrary.model.ContentElement;
import com.draratro.digitalimaging.alibrary.purchasing.PurchasingService;
import com.draratro.digitalimaging.alibrary.utils.DeviceUtils;
import com.draratro.digitalimaging.alibrary.utils.concurrent.BackgroundExecutor;
import com.draratro.digitalimaging.alibrary.utils.concurrent.ThreadUtils;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * One instance is kept per object graph. Its fields must be filled before any method that reads a
 * service is called, or that method passes on or dereferences null.
 */
@SuppressWarnings({"RefusedBequest", "OverlyComplexClass"})
@Singleton
public class ViewFactory {
    // These fields are package-private so the injection adapter in this package can assign them
    // directly. The inflate-only methods, the direct constructors and the fragment methods never
    // read them.
    @Inject AuthenticationModel _authModel;
    @Inject BackgroundExecutor _executor;
    @Inject ChromeCustomization _chromeCustomization;
    @Inject CollectionEvents _collectionEvents;
    @Inject DeviceUtils _deviceUtils;
    @Inject EntitlementService _entitlementService;
    @Inject PinManager _pinManager;
    @Inject PurchasingService _purchasingService;
    @Inject SettingsService _settingsService;
    @Inject ThreadUtils _threadUtils;

    // The constructor is empty because every dependency is set after construction, so the fields
    // stay null until injectMembers has run.
    @SuppressWarnings("NullableProblems")
    @Inject public ViewFactory() {
    }

    // With a null root, the XML root's layout parameters are not applied and the view is not
    // attached, so the caller must add it to a parent. A ClassCastException follows if the
    // layout's root is not a ScrollView2D.
    @SuppressLint("InflateParams")
    public ScrollView2D createScrollView(Activity activity) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        return (ScrollView2D) inflater.inflate(R.layout.view_scrollview2d, null);
    }

    // Passing container as the root attaches the inflated overlay to it directly, so nothing needs
    // returning.
    @SuppressWarnings("UnusedDeclaration")
    public void inflateVideoOverlayView(Context context, ViewGroup container) {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.video_overlay, container);
    }

    // Uses the same attach-to-container inflation as the overlay, but with the video controls
    // layout.
    public void inflateVideoControls(Context context, ViewGroup container) {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.video_controls, container);
    }

    // Inflates detached, as in createScrollView, so the caller must add the returned group to a
    // parent.
    @SuppressLint("InflateParams")
    public ViewGroup createFullscreenVideoView(Activity activity) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        return (ViewGroup) inflater.inflate(R.layout.activity_fullscreen_video, null);
    }

    // The view is built by its constructor rather than from a layout, so no XML attributes or
    // layout parameters apply.
    public ArticleView createArticleView(Activity activity) {
        return new ArticleView(activity);
    }

    // The layout's root must be an EntityView or a subclass of it, or the cast fails.
    @SuppressLint("InflateParams")
    public EntityView createBrowseView(Activity activity) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        return (EntityView) inflater.inflate(R.layout.view_browse_view_container, null);
    }

    // With container as the root and attachToRoot false, the view gets layout parameters from
    // container but is not added to it. postConstruct is called once inflation has returned,
    // before the caller sees the view.
    public SplashScreenView createSplashScreenView(Activity activity, ViewGroup container) {
        final LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        final SplashScreenView result = (SplashScreenView) inflater.inflate(R.layout.view_splash_screen, container, false);
        result.postConstruct();
        return result;
    }

    // The paywall receives the collection and content element plus eight of the injected services,
    // in the order its postConstruct takes them. The pin manager and collection events are the two
    // services it does not receive.
    public PaywallView createPaywallView(Activity activity, ViewGroup container, Collection collection, ContentElement contentElement) {
        final LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        final PaywallView result = (PaywallView) inflater.inflate(R.layout.view_paywall, container, false);
        result.postConstruct(collection, contentElement, _entitlementService, _authModel, _threadUtils, _executor, _settingsService, _purchasingService,
                _deviceUtils, _chromeCustomization);
        return result;
    }

    // The pill is registered with the chrome customization under UPDATE_PILL_STYLE before it is
    // returned, while it is still not attached to container.
    public UpdatePill createUpdatePill(Activity activity, ViewGroup container) {
        final LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        final UpdatePill result = (UpdatePill) inflater.inflate(R.layout.view_update_pill, container, false);
        _chromeCustomization.registerViews(ChromeViewType.UPDATE_PILL_STYLE, result);
        return result;
    }

    // The pin button reuses the navigation bar's style descriptor rather than one of its own. It
    // also receives the pin manager, thread utilities and collection events.
    public PinView createPinView(Activity activity, ViewGroup container) {
        final LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        final PinView result = (PinView) inflater.inflate(R.layout.view_pin_button, container, false);
        final ChromeStyleDescriptor ccsd = _chromeCustomization.getStyleDescriptorFor(ChromeViewType.NAVIGATION_BAR_STYLE);
        result.postConstruct(_pinManager, _threadUtils, _collectionEvents, ccsd);
        return result;
    }

    // The inflater comes from container's context, so no Activity is needed. The view takes its
    // layout parameters from container but is not added to it.
    public ImageCardView createImageCardView(ViewGroup container) {
        LayoutInflater inflater = (LayoutInflater) container.getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        return (ImageCardView) inflater.inflate(R.layout.image_card_view, container, false);
    }

    // browseView is handed straight to the HtmlCardView constructor, and no layout is inflated.
    public HtmlCardView createHtmlCardView(@SuppressWarnings("UnusedParameters") BrowseView browseView) {
        return new HtmlCardView(browseView);
    }

    // LayoutInflater.from replaces the getSystemService lookup. The result is returned as a plain
    // View, so the layout root may be of any type.
    @SuppressWarnings("unused")
    public View createSpinningWheelCardView(ViewGroup container) {
        return LayoutInflater.from(container.getContext()).inflate(R.layout.spinning_wheel, container, false);
    }

    // Inflates the collection layout detached, with a null root. The layout's root must be a
    // CollectionView or the cast fails.
    public CollectionView createCollectionFragmentLayout(Activity activity) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        return (CollectionView) inflater.inflate(R.layout.fragment_collection, null);
    }

    // setActivity is called before returning, so the drawer layout has its hosting activity before
    // any caller uses it.
    public CollectionDrawerLayout createCollectionDrawerLayout(Activity activity) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        CollectionDrawerLayout layout = (CollectionDrawerLayout) inflater.inflate(R.layout.activity_collection, null);
        layout.setActivity(activity);
        return layout;
    }

    // With no saved state, a new fragment is always added. After recreation, tag serves as the
    // Bundle key under which the fragment was saved. If that lookup yields null, a new fragment is
    // added instead, so the caller always receives a non-null fragment.
    public CollectionFragment createCollectionFragment(FragmentActivity activity, Bundle savedInstanceState, String tag) {
        CollectionFragment collectionFragment;
        if (savedInstanceState == null) {
            collectionFragment = addFragment(activity, tag);
        } else {
            FragmentManager fm = activity.getSupportFragmentManager();
            collectionFragment = (CollectionFragment) fm.getFragment(savedInstanceState, tag);
            if (collectionFragment == null) {
                collectionFragment = addFragment(activity, tag);
            }
        }
        return collectionFragment;
    }

    // commit schedules the transaction rather than running it, so the fragment is not yet attached
    // when it is returned. R.id.collection_container must exist in the activity's layout by the
    // time the transaction runs. Committing after the activity has saved its state throws
    // IllegalStateException.
    private CollectionFragment addFragment(FragmentActivity activity, String tag) {
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        CollectionFragment collectionFragment = new CollectionFragment();
        ft.add(R.id.collection_container, collectionFragment, tag);
        ft.commit();
        return collectionFragment;
    }
}
