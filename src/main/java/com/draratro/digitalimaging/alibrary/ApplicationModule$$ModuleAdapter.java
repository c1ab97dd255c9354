/*
 * Registers the provider methods of ApplicationModule with a Dagger 1 object graph, so that types
 * such as Context, OkHttpClient and PurchasingService can be injected by their fully qualified
 * names. The constructor gives Dagger the members-injection keys, the classes needing static
 * injection and the module flags. getBindings then builds one adapter per provider method, keyed
 * by type name, and every adapter shares the one module instance passed in. Adapters whose method
 * takes a parameter request that binding in attach, report it in getDependencies and resolve it in
 * get, so the linker must attach them before get is called. The singleton flag in each adapter
 * decides whether the graph caches the result or calls the module method on every request.
 */
package com.draratro.digitalimaging.alibrary;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;

import com.adobe.reader.ARApp;
import com.fasterxml.jackson.core.JsonFactory;
import com.draratro.digitalimaging.alibrary.analytics.metrics.ReferralMetrics;
import com.draratro.digitalimaging.alibrary.auth.AuthenticationProvider;
import com.draratro.digitalimaging.alibrary.collectionview.controller.CollectionViewUtils;
import com.draratro.digitalimaging.alibrary.collectionview.pinning.PinNotificationService;
import com.draratro.digitalimaging.alibrary.configuration.SettingsService;
import com.draratro.digitalimaging.alibrary.content.overlays.AnimatorSetFactory;
import com.draratro.digitalimaging.alibrary.entitlement.Entitlement;
import com.draratro.digitalimaging.alibrary.entitlement.EntitlementService;
import com.draratro.digitalimaging.alibrary.model.Article;
import com.draratro.digitalimaging.alibrary.model.Banner;
import com.draratro.digitalimaging.alibrary.model.CardMatrix;
import com.draratro.digitalimaging.alibrary.model.CardTemplate;
import com.draratro.digitalimaging.alibrary.model.Collection;
import com.draratro.digitalimaging.alibrary.model.CollectionChunks;
import com.draratro.digitalimaging.alibrary.model.ContentElement;
import com.draratro.digitalimaging.alibrary.model.DistilledCardTemplate;
import com.draratro.digitalimaging.alibrary.model.DynamicBanner;
import com.draratro.digitalimaging.alibrary.model.FilteredCollectionData;
import com.draratro.digitalimaging.alibrary.model.Layout;
import com.draratro.digitalimaging.alibrary.model.PagedChunk;
import com.draratro.digitalimaging.alibrary.model.Publication;
import com.draratro.digitalimaging.alibrary.model.SharedResource;
import com.draratro.digitalimaging.alibrary.model.joins.ArticleSharedResource;
import com.draratro.digitalimaging.alibrary.model.joins.CollectionElement;
import com.draratro.digitalimaging.alibrary.model.joins.DynamicBannerSharedResource;
import com.draratro.digitalimaging.alibrary.model.joins.LayoutCardTemplate;
import com.draratro.digitalimaging.alibrary.model.joins.UnversionedReference;
import com.draratro.digitalimaging.alibrary.model.preflight.MasterAccount;
import com.draratro.digitalimaging.alibrary.model.preflight.PreflightPublication;
import com.draratro.digitalimaging.alibrary.pdf.MuPdfLibrary;
import com.draratro.digitalimaging.alibrary.persistence.ApplicationOpenHelper;
import com.draratro.digitalimaging.alibrary.preflightview.PreflightModel;
import com.draratro.digitalimaging.alibrary.proofing.ProofingService;
import com.draratro.digitalimaging.alibrary.purchasing.PurchasingService;
import com.draratro.digitalimaging.alibrary.signal.collection.SignalingArrayList;
import com.draratro.digitalimaging.alibrary.signal.collection.SignalingHashMap;
import com.draratro.digitalimaging.alibrary.utils.DpsActivity;
import com.draratro.digitalimaging.alibrary.utils.PdfUtils;
import com.draratro.digitalimaging.alibrary.utils.UriUtils;

import dagger.ObjectGraph;
import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * A {@link ModuleAdapter} for the {@link ApplicationModule} module, which exposes the module's
 * injectable types, static injections and provider bindings to the object graph.
 */
public final class ApplicationModule$$ModuleAdapter extends ModuleAdapter<ApplicationModule> {
    /** The member-injection keys of the classes which this module can inject. */
    private static final String[] INJECTS = {
                                                "members/com.draratro.digitalimaging.alibrary.library.settings.AcknowledgementActivity",
                                                "members/com.draratro.digitalimaging.alibrary.utils.ActivityLifecycleService",
                                                "members/com.draratro.digitalimaging.alibrary.utils.AlertUtils",
                                                "members/com.draratro.digitalimaging.alibrary.utils.AmasParser",
                                                "members/com.draratro.digitalimaging.alibrary.analytics.AnalyticsAppEvents",
                                                "members/com.draratro.digitalimaging.alibrary.analytics.AnalyticsTracker",
                                                "members/com.draratro.digitalimaging.alibrary.operation.download.ApplicationDownloadManager",
                                                "members/com.draratro.digitalimaging.alibrary.persistence.ApplicationOpenHelper",
                                                "members/com.draratro.digitalimaging.alibrary.model.Article",
                                                "members/com.draratro.digitalimaging.alibrary.model.joins.ArticleSharedResource",
                                                "members/com.draratro.digitalimaging.alibrary.analytics.ArticleEvents",
                                                "members/com.draratro.digitalimaging.alibrary.utils.ArticlesJsonParser",
                                                "members/com.draratro.digitalimaging.alibrary.collectionview.controller.ArticleViewController",
                                                "members/com.draratro.digitalimaging.alibrary.collectionview.controller.ArticleViewUtils",
                                                "members/com.draratro.digitalimaging.alibrary.articlemodel.parser.ArticleXmlReader",
                                                "members/com.draratro.digitalimaging.alibrary.content.AssetView",
                                                "members/com.draratro.digitalimaging.alibrary.auth.AuthenticationHandler",
                                                "members/com.draratro.digitalimaging.alibrary.auth.AuthenticationHandlerFactory",
                                                "members/com.draratro.digitalimaging.alibrary.auth.AuthProgressDialogFactory",
                                                "members/com.draratro.digitalimaging.alibrary.utils.BackdoorUtils",
                                                "members/com.draratro.digitalimaging.alibrary.content.overlays.BackgroundAudioService",
                                                "members/com.draratro.digitalimaging.alibrary.utils.concurrent.BackgroundExecutor",
                                                "members/com.draratro.digitalimaging.alibrary.model.Banner",
                                                "members/com.draratro.digitalimaging.alibrary.analytics.BannerEvents",
                                                "members/com.draratro.digitalimaging.alibrary.content.overlays.binding.BindingsFactory",
                                                "members/com.draratro.digitalimaging.alibrary.image.BitmapFactory",
                                                "members/com.draratro.digitalimaging.alibrary.image.BitmapPool",
                                                "members/com.draratro.digitalimaging.alibrary.utils.BitmapUtils",
                                                "members/com.draratro.digitalimaging.alibrary.browseview.view.BrowseView",
                                                "members/com.draratro.digitalimaging.alibrary.collectionview.controller.BrowseViewController",
                                                "members/com.draratro.digitalimaging.alibrary.content.overlays.ButtonOverlayView",
                                                "members/com.draratro.digitalimaging.alibrary.model.CardTemplate",
                                                "members/com.draratro.digitalimaging.alibrary.chrome.ChromeCustomization",
                                                "members/com.draratro.digitalimaging.alibrary.operation.pinning.ClearPinFlagsOperation",
                                                "members/com.draratro.digitalimaging.alibrary.model.Collection",
                                                "members/com.draratro.digitalimaging.alibrary.collectionview.CollectionActivity",
                                                "members/com.draratro.digitalimaging.alibrary.model.CollectionChunks",
                                                "members/com.draratro.digitalimaging.alibrary.operation.helpers.CollectionDependencyHelper",
                                                "members/com.draratro.digitalimaging.alibrary.operation.download.CollectionDownloadManager",
                                                "members/com.draratro.digitalimaging.alibrary.collectionview.view.CollectionDrawerLayout",
                                                "members/com.draratro.digitalimaging.alibrary.model.joins.CollectionElement",
                                                "members/com.draratro.digitalimaging.alibrary.operation.collection.CollectionElementsDownloadOperationBucket",
                                                "members/com.draratro.digitalimaging.alibrary.analytics.CollectionEvents",
                                                "members/com.draratro.digitalimaging.alibrary.collectionview.CollectionFragment",
                                                "members/com.draratro.digitalimaging.alibrary.operation.collection.CollectionLoadElementsOperation",
                                                "members/com.draratro.digitalimaging.alibrary.operation.collection.CollectionLoadMoreElementsOperation",
                                                "members/com.draratro.digitalimaging.alibrary.operation.update.CollectionUpdateCheckOperation",
                                                "members/com.draratro.digitalimaging.alibrary.operation.update.CollectionVisibilityCheckOperation",
                                                "members/com.draratro.digitalimaging.alibrary.operation.purge.CollectionPurgeOperation",
                                                "members/com.draratro.digitalimaging.alibrary.operation.refresh.CollectionRefreshOperation",
                                                "members/com.draratro.digitalimaging.alibrary.operation.update.CollectionSharedResourceUpdateCheckOperation",
                                                "members/com.draratro.digitalimaging.alibrary.operation.update.CollectionSharedResourceUpdateCheckOperationBucket",
                                                "members/com.draratro.digitalimaging.alibrary.operation.collection.CollectionShellInPlaceUpdateOperation",
                                                "members/com.draratro.digitalimaging.alibrary.collectionview.controller.CollectionViewController",
                                                "members/com.draratro.digitalimaging.alibrary.collectionview.controller.CollectionViewUtils",
                                                "members/com.draratro.digitalimaging.alibrary.model.ContentElement",
                                                "members/com.draratro.digitalimaging.alibrary.content.ContentFactory",
                                                "members/com.draratro.digitalimaging.alibrary.content.delegates.ContentLifecycleDelegateFactory",
                                                "members/com.draratro.digitalimaging.alibrary.extensibility.application.CQMApplication",
                                                "members/com.draratro.digitalimaging.alibrary.extensibility.context.CQMContext",
                                                "members/com.draratro.digitalimaging.alibrary.extensibility.entitlement.CQMEntitlement",
                                                "members/com.draratro.digitalimaging.alibrary.extensibility.user.CQMUser",
                                                "members/com.draratro.digitalimaging.alibrary.content.overlays.CrossfadeOverlayView",
                                                "members/com.draratro.digitalimaging.alibrary.content.CrossfadeView",
                                                "members/com.draratro.digitalimaging.alibrary.content.overlays.CustomVideoControls",
                                                "members/com.draratro.digitalimaging.alibrary.content.overlays.CustomVideoView",
                                                "members/com.draratro.digitalimaging.alibrary.utils.DatabaseUtils",
                                                "members/com.draratro.digitalimaging.alibrary.utils.DeviceUtils",
                                                "members/com.draratro.digitalimaging.alibrary.utils.DownloadAndParseArticlesJsonOperation",
                                                "members/com.draratro.digitalimaging.alibrary.glide.DpsContentElementFetcher",
                                                "members/com.draratro.digitalimaging.alibrary.webview.DpsCordovaWebViewFactory",
                                                "members/com.draratro.digitalimaging.alibrary.downloadmanager.DpsDownloadManager",
                                                "members/com.draratro.digitalimaging.alibrary.downloadmanager.DpsDownloadRunnable",
                                                "members/com.draratro.digitalimaging.alibrary.downloadmanager.DpsDownloadRunnableFactory",
                                                "members/com.draratro.digitalimaging.alibrary.push.DpsFcmListenerService",
                                                "members/com.draratro.digitalimaging.alibrary.collectionview.gesture.DpsGestureDetector",
                                                "members/com.draratro.digitalimaging.alibrary.collectionview.gesture.DpsGestureListener",
                                                "members/com.draratro.digitalimaging.alibrary.glide.DpsOkHttpFetcher",
                                                "members/com.draratro.digitalimaging.alibrary.webview.DpsPluginJSInterceptor",
                                                "members/com.draratro.digitalimaging.alibrary.glide.DpsSafeKeyGenerator",
                                                "members/com.draratro.digitalimaging.alibrary.webview.DpsSystemWebView",
                                                "members/com.draratro.digitalimaging.alibrary.webview.DpsSystemWebViewClient",
                                                "members/com.draratro.digitalimaging.alibrary.webview.DpsWebViewGestureListener",
                                                "members/com.draratro.digitalimaging.alibrary.webview.DpsWebViewJavascriptInterface",
                                                "members/com.draratro.digitalimaging.alibrary.collectionview.drawer.DrawerItemHolder",
                                                "members/com.draratro.digitalimaging.alibrary.collectionview.drawer.DrawerView",
                                                "members/com.draratro.digitalimaging.alibrary.model.DynamicBanner",
                                                "members/com.draratro.digitalimaging.alibrary.model.joins.DynamicBannerSharedResource",
                                                "members/com.draratro.digitalimaging.alibrary.model.DynamicContent",
                                                "members/com.draratro.digitalimaging.alibrary.operation.download.DynamicContentDownloadAndParseOperation",
                                                "members/com.draratro.digitalimaging.alibrary.operation.download.DynamicContentDownloadAndParseOperationBucket",
                                                "members/com.draratro.digitalimaging.alibrary.operation.download.DynamicContentDownloadAndParseOperationList",
                                                "members/com.draratro.digitalimaging.alibrary.articlemodel.parser.DynamicContentManifestXmlReader",
                                                "members/com.draratro.digitalimaging.alibrary.operation.purge.DynamicContentPurgeOperation",
                                                "members/com.draratro.digitalimaging.alibrary.model.joins.DynamicContentSharedResource",
                                                "members/com.draratro.digitalimaging.alibrary.operation.download.DynamicContentUpdateAndDownloadOperationList",
                                                "members/com.draratro.digitalimaging.alibrary.operation.download.DynamicContentUpdateOperationList",
                                                "members/com.draratro.digitalimaging.alibrary.entitlement.Entitlement",
                                                "members/com.draratro.digitalimaging.alibrary.entitlement.EntitlementHelper",
                                                "members/com.draratro.digitalimaging.alibrary.entitlement.EntitlementParser",
                                                "members/com.draratro.digitalimaging.alibrary.entitlement.EntitlementService",
                                                "members/com.draratro.digitalimaging.alibrary.model.Entity",
                                                "members/com.draratro.digitalimaging.alibrary.utils.EntityDeliveryServiceParser",
                                                "members/com.draratro.digitalimaging.alibrary.model.factory.EntityFactory",
                                                "members/com.draratro.digitalimaging.alibrary.operation.refresh.EntityRefreshOperation",
                                                "members/com.draratro.digitalimaging.alibrary.operation.update.EntityUpdateCheckOperation",
                                                "members/com.draratro.digitalimaging.alibrary.utils.ExtensibilityUtils",
                                                "members/com.draratro.digitalimaging.alibrary.utils.ExternalIntentHandler",
                                                "members/com.draratro.digitalimaging.alibrary.utils.FileUtils",
                                                "members/com.draratro.digitalimaging.alibrary.model.FilteredCollection",
                                                "members/com.draratro.digitalimaging.alibrary.collectionview.controller.FixedLayoutArticleContentViewController",
                                                "members/com.draratro.digitalimaging.alibrary.utils.ExceptionUtils",
                                                "members/com.draratro.digitalimaging.alibrary.model.FilteredCollectionData",
                                                "members/com.draratro.digitalimaging.alibrary.articlemodel.parser.FolioXmlReader",
                                                "members/com.draratro.digitalimaging.alibrary.utils.FontUtils",
                                                "members/com.draratro.digitalimaging.alibrary.content.overlays.FullscreenCustomVideoControls",
                                                "members/com.draratro.digitalimaging.alibrary.content.overlays.FullscreenVideoActivity",
                                                "members/com.draratro.digitalimaging.alibrary.purchasing.GooglePurchasingService",
                                                "members/com.draratro.digitalimaging.alibrary.collectionview.controller.HtmlArticleContentViewController",
                                                "members/com.draratro.digitalimaging.alibrary.content.HtmlAssetView",
                                                "members/com.draratro.digitalimaging.alibrary.browseview.view.HtmlCardView",
                                                "members/com.draratro.digitalimaging.alibrary.browseview.view.HtmlCardWebView",
                                                "members/com.draratro.digitalimaging.alibrary.utils.HttpUtils",
                                                "members/com.draratro.digitalimaging.alibrary.browseview.view.ImageCardView",
                                                "members/com.draratro.digitalimaging.alibrary.content.overlays.ImageOverlayView",
                                                "members/com.draratro.digitalimaging.alibrary.content.overlays.ImagePanOverlayView",
                                                "members/com.draratro.digitalimaging.alibrary.content.overlays.ImageSequenceOverlayView",
                                                "members/com.draratro.digitalimaging.alibrary.InAppBrowserActivity",
                                                "members/com.draratro.digitalimaging.alibrary.webview.InAppBrowserClient",
                                                "members/com.draratro.digitalimaging.alibrary.webview.InAppBrowserFragment",
                                                "members/com.draratro.digitalimaging.alibrary.collectionview.view.InvalidateLifecycleButton",
                                                "members/com.draratro.digitalimaging.alibrary.webview.JavascriptEventToViewerGesture",
                                                "members/com.draratro.digitalimaging.alibrary.webview.JupiterHtmlContract",
                                                "members/com.draratro.digitalimaging.alibrary.model.Layout",
                                                "members/com.draratro.digitalimaging.alibrary.model.joins.LayoutCardTemplate",
                                                "members/com.draratro.digitalimaging.alibrary.operation.refresh.LayoutRefreshOperation",
                                                "members/com.draratro.digitalimaging.alibrary.logging.LoggingService",
                                                "members/com.draratro.digitalimaging.alibrary.operation.download.ManifestJsonDownloadOperation",
                                                "members/com.draratro.digitalimaging.alibrary.articlemodel.parser.ManifestJsonReader",
                                                "members/com.draratro.digitalimaging.alibrary.articlemodel.parser.ManifestJsonParser",
                                                "members/com.draratro.digitalimaging.alibrary.operation.download.ManifestJsonParseOperation",
                                                "members/com.draratro.digitalimaging.alibrary.operation.download.ManifestXmlDownloadOperation",
                                                "members/com.draratro.digitalimaging.alibrary.operation.download.ManifestXmlParseOperation",
                                                "members/com.draratro.digitalimaging.alibrary.model.preflight.MasterAccount",
                                                "members/com.draratro.digitalimaging.alibrary.content.MediaPlaybackManager",
                                                "members/com.draratro.digitalimaging.alibrary.utils.MediaUtils",
                                                "members/com.draratro.digitalimaging.alibrary.content.MemoryManager",
                                                "members/com.draratro.digitalimaging.alibrary.collectionview.paywall.MeteringDwellManager",
                                                "members/com.draratro.digitalimaging.alibrary.persistence.ModelObjectCache",
                                                "members/com.draratro.digitalimaging.alibrary.content.overlays.MultiStateOverlayView",
                                                "members/com.draratro.digitalimaging.alibrary.auth.NativeAuthenticationFragment",
                                                "members/com.draratro.digitalimaging.alibrary.collectionview.controller.NavigationController",
                                                "members/com.draratro.digitalimaging.alibrary.utils.concurrent.NetworkExecutor",
                                                "members/com.draratro.digitalimaging.alibrary.utils.NetworkUtils",
                                                "members/com.draratro.digitalimaging.alibrary.utils.NotificationHelper",
                                                "members/com.draratro.digitalimaging.alibrary.operation.OperationFactory",
                                                "members/com.draratro.digitalimaging.alibrary.operation.OperationManager",
                                                "members/com.draratro.digitalimaging.alibrary.collectionview.view.OperationProgressBar",
                                                "members/com.draratro.digitalimaging.alibrary.collectionview.view.OperationProgressWheel",
                                                "members/com.draratro.digitalimaging.alibrary.content.overlays.binding.OverlayActionTasks$OpenLinkActionTask",
                                                "members/com.draratro.digitalimaging.alibrary.content.overlays.binding.OverlayActionTasks$ParallelActionTask",
                                                "members/com.draratro.digitalimaging.alibrary.content.overlays.binding.OverlayBindingActionService",
                                                "members/com.draratro.digitalimaging.alibrary.analytics.OverlayTracker",
                                                "members/com.draratro.digitalimaging.alibrary.model.PagedChunk",
                                                "members/com.draratro.digitalimaging.alibrary.collectionview.paywall.PaywallDialogFragment",
                                                "members/com.draratro.digitalimaging.alibrary.content.PdfAssetView",
                                                "members/com.draratro.digitalimaging.alibrary.collectionview.controller.PdfFitWidthArticleContentViewController",
                                                "members/com.draratro.digitalimaging.alibrary.pdf.PdfManager",
                                                "members/com.draratro.digitalimaging.alibrary.placeholder.peekaboo.PeekabooManager",
                                                "members/com.draratro.digitalimaging.alibrary.persistence.PersistenceManager",
                                                "members/com.draratro.digitalimaging.alibrary.operation.PersistenceUtils",
                                                "members/com.draratro.digitalimaging.alibrary.operation.pinning.PinCollectionArticlesOperation",
                                                "members/com.draratro.digitalimaging.alibrary.operation.pinning.PinCollectionBrowsePageOperation",
                                                "members/com.draratro.digitalimaging.alibrary.operation.pinning.PinCollectionPagedChunksOperation",
                                                "members/com.draratro.digitalimaging.alibrary.collectionview.pinning.PinCollectionDialogFragment",
                                                "members/com.draratro.digitalimaging.alibrary.operation.pinning.PinCollectionDynamicBannersOperationList",
                                                "members/com.draratro.digitalimaging.alibrary.operation.pinning.PinCollectionOperationList",
                                                "members/com.draratro.digitalimaging.alibrary.collectionview.pinning.PinManager",
                                                "members/com.draratro.digitalimaging.alibrary.collectionview.pinning.PinNotificationService",
                                                "members/com.draratro.digitalimaging.alibrary.collectionview.pinning.PinUtils",
                                                "members/com.draratro.digitalimaging.alibrary.utils.PreferencesService",
                                                "members/com.draratro.digitalimaging.alibrary.operation.prefetch.PrefetchCardOperationList",
                                                "members/com.draratro.digitalimaging.alibrary.preflightview.PreflightLoginActivity",
                                                "members/com.draratro.digitalimaging.alibrary.preflightview.PreflightDrawerActivity",
                                                "members/com.draratro.digitalimaging.alibrary.preflightview.PreflightModel",
                                                "members/com.draratro.digitalimaging.alibrary.preflightview.PreflightProfileActivity",
                                                "members/com.draratro.digitalimaging.alibrary.preflightview.PreflightProjectsAdapter",
                                                "members/com.draratro.digitalimaging.alibrary.preflightview.PreflightProjectsFragment",
                                                "members/com.draratro.digitalimaging.alibrary.model.preflight.PreflightPublication",
                                                "members/com.draratro.digitalimaging.alibrary.proofing.ProofingService",
                                                "members/com.draratro.digitalimaging.alibrary.proofing.ProofingUtils",
                                                "members/com.draratro.digitalimaging.alibrary.model.Publication",
                                                "members/com.draratro.digitalimaging.alibrary.operation.update.PublicationUpdateCheckOperation",
                                                "members/com.draratro.digitalimaging.alibrary.operation.PurchaseOperation",
                                                "members/com.draratro.digitalimaging.alibrary.purchasing.PurchasingService",
                                                "members/com.draratro.digitalimaging.alibrary.operation.purge.PurgeManager",
                                                "members/com.draratro.digitalimaging.alibrary.push.PushService",
                                                "members/com.draratro.digitalimaging.alibrary.operation.RefreshEntitlementsOperation",
                                                "members/com.draratro.digitalimaging.alibrary.operation.RefreshOffersOperation",
                                                "members/com.draratro.digitalimaging.alibrary.operation.download.RefreshProductIdsOperation",
                                                "members/com.draratro.digitalimaging.alibrary.push.RegistrationIntentService",
                                                "members/com.draratro.digitalimaging.alibrary.content.RendererFactory",
                                                "members/com.draratro.digitalimaging.alibrary.content.overlays.ScrollableFrameOverlayView",
                                                "members/com.draratro.digitalimaging.alibrary.utils.factories.ScrollerFactory",
                                                "members/com.draratro.digitalimaging.alibrary.content.ScrollView2D",
                                                "members/com.draratro.digitalimaging.alibrary.placeholder.SdcardBrowserFragment",
                                                "members/com.draratro.digitalimaging.alibrary.analytics.SearchEvents",
                                                "members/com.draratro.digitalimaging.alibrary.operation.refresh.SearchRefreshOperation",
                                                "members/com.draratro.digitalimaging.alibrary.operation.pinning.SetPinInProgressOperation",
                                                "members/com.draratro.digitalimaging.alibrary.operation.pinning.SetPinnedOperation",
                                                "members/com.draratro.digitalimaging.alibrary.operation.pinning.SetPinnedWithErrorOperation",
                                                "members/com.draratro.digitalimaging.alibrary.operation.download.SetSharedResourcesOperation",
                                                "members/com.draratro.digitalimaging.alibrary.library.settings.SettingsActivity",
                                                "members/com.draratro.digitalimaging.alibrary.library.settings.SettingsFragment",
                                                "members/com.draratro.digitalimaging.alibrary.configuration.SettingsService",
                                                "members/com.draratro.digitalimaging.alibrary.utils.SharedPreferencesFactory",
                                                "members/com.draratro.digitalimaging.alibrary.model.SharedResource",
                                                "members/com.draratro.digitalimaging.alibrary.operation.download.SharedResourceJsonDownloadOperation",
                                                "members/com.draratro.digitalimaging.alibrary.operation.download.SharedResourceJsonParseOperation",
                                                "members/com.draratro.digitalimaging.alibrary.operation.download.SharedResourceDownloadOperation",
                                                "members/com.draratro.digitalimaging.alibrary.operation.download.SharedResourceDownloadOperationList",
                                                "members/com.draratro.digitalimaging.alibrary.operation.download.SharedResourcesDownloadOperationBucket",
                                                "members/com.draratro.digitalimaging.alibrary.operation.download.SharedResourcesDownloadOperationList",
                                                "members/com.draratro.digitalimaging.alibrary.operation.purge.SharedResourcePurgeOperation",
                                                "members/com.draratro.digitalimaging.alibrary.operation.update.SharedResourceUpdateCheckOperation",
                                                "members/com.draratro.digitalimaging.alibrary.utils.SharedResourceUtils",
                                                "members/com.draratro.digitalimaging.alibrary.signal.SignalFactory",
                                                "members/com.draratro.digitalimaging.alibrary.operation.SignInOperation",
                                                "members/com.draratro.digitalimaging.alibrary.operation.SignOutOperation",
                                                "members/com.draratro.digitalimaging.alibrary.socialshare.SocialShareService",
                                                "members/com.draratro.digitalimaging.alibrary.collectionview.view.SplashScreenView",
                                                "members/com.draratro.digitalimaging.alibrary.utils.StorageLocation",
                                                "members/com.draratro.digitalimaging.alibrary.utils.StorageLocationFactory",
                                                "members/com.draratro.digitalimaging.alibrary.library.settings.StorageSelectorFragment",
                                                "members/com.draratro.digitalimaging.alibrary.utils.StorageUtils",
                                                "members/com.draratro.digitalimaging.alibrary.content.overlays.SlideshowAnimator",
                                                "members/com.draratro.digitalimaging.alibrary.utils.factories.StreamFactory",
                                                "members/com.draratro.digitalimaging.alibrary.placeholder.TestDpsDownloadTaskFragment",
                                                "members/com.draratro.digitalimaging.alibrary.placeholder.TestService",
                                                "members/com.draratro.digitalimaging.alibrary.placeholder.TestSettingsFragment",
                                                "members/com.draratro.digitalimaging.alibrary.utils.concurrent.ThreadUtils",
                                                "members/com.draratro.digitalimaging.alibrary.utils.TimeUtils",
                                                "members/com.draratro.digitalimaging.alibrary.operation.pinning.UnpinCollectionOperation",
                                                "members/com.draratro.digitalimaging.alibrary.operation.pinning.UnpinCollectionOperationList",
                                                "members/com.draratro.digitalimaging.alibrary.model.joins.UnversionedReference",
                                                "members/com.draratro.digitalimaging.alibrary.operation.purge.UpdateAccessedTimeOperation",
                                                "members/com.draratro.digitalimaging.alibrary.browseview.view.UpdatePill",
                                                "members/com.draratro.digitalimaging.alibrary.persistence.UpgradeHelper",
                                                "members/com.draratro.digitalimaging.alibrary.operation.VersionedEntityMimeTypes",
                                                "members/com.draratro.digitalimaging.alibrary.analytics.VideoOverlayTracker",
                                                "members/com.draratro.digitalimaging.alibrary.content.overlays.VideoOverlayView",
                                                "members/com.draratro.digitalimaging.alibrary.collectionview.model.VideoOverlayViewModel",
                                                "members/com.draratro.digitalimaging.alibrary.collectionview.controller.ViewControllerFactory",
                                                "members/com.draratro.digitalimaging.alibrary.utils.factories.ViewFactory",
                                                "members/com.draratro.digitalimaging.alibrary.utils.ViewUtils",
                                                "members/com.draratro.digitalimaging.alibrary.auth.WebViewAuthenticationFragment",
                                                "members/com.draratro.digitalimaging.alibrary.content.overlays.web.WebOverlayView",
                                                "members/com.draratro.digitalimaging.alibrary.web.WebViewUtils"
                                            };

    /** The classes whose static members this module injects. */
    private static final Class<?>[] STATIC_INJECTIONS = {
                SignalingHashMap.class,
                SignalingArrayList.class,
                ARApp.class,
                Article.class,
                ArticleSharedResource.class,
                Banner.class,
                CardMatrix.class,
                CardTemplate.class,
                Collection.class,
                CollectionChunks.class,
                CollectionElement.class,
                CollectionViewUtils.class,
                ContentElement.class,
                DistilledCardTemplate.class,
                DpsActivity.class,
                DynamicBanner.class,
                DynamicBannerSharedResource.class,
                Entitlement.class,
                EntitlementService.class,
                FilteredCollectionData.class,
                Layout.class,
                LayoutCardTemplate.class,
                MasterAccount.class,
                MuPdfLibrary.class,
                PagedChunk.class,
                PdfUtils.class,
                PinNotificationService.class,
                PreflightPublication.class,
                PreflightModel.class,
                ProofingService.class,
                Publication.class,
                SharedResource.class,
                UnversionedReference.class,
                UriUtils.class
            };

    /** {@link ApplicationModule} includes no other modules, therefore this array is empty. */
    private static final Class<?>[] INCLUDES = new Class<?>[] {};



    /**
     * Constructs a new instance of {@code ApplicationModule$$ModuleAdapter}.
     */
    public ApplicationModule$$ModuleAdapter() {
        // The arguments go in the order the ModuleAdapter constructor expects: module class,
        // members-injection keys, static-injection classes, overrides, includes, complete and
        // library. With overrides false, a second module that contributes one of these keys
        // conflicts with it instead of replacing it. With complete true, every key requested in
        // attach (SettingsService, EntitlementService, Context) must resolve in the graph built
        // from this module, or validation reports it as missing. With library true, bindings that
        // nothing in the graph consumes are not reported as unused.
        super(
            ApplicationModule.class,
            INJECTS,
            STATIC_INJECTIONS,
            false /* overrides */,
            INCLUDES,
            true /* complete */,
            true /* library */);
    }

    /**
     * Dagger calls this when it has to build the module itself instead of being handed an
     * instance. It relies on ApplicationModule having a public no-argument constructor.
     */
    @Override
    public ApplicationModule newModule() {
        // Each call returns a separate instance. Any state that the provider methods read, such as
        // the application they return, is whatever that constructor sets up, because nothing is
        // passed in here.
        return new ApplicationModule();
    }

    /**
     * Called once per module instance while the graph is being assembled. Every adapter built here
     * keeps a reference to the same module, so all provider methods run against one shared object.
     * Bindings are matched by key string, not by their place in this list. For example, the
     * ApplicationOpenHelper adapter asks for "android.content.Context", and that request is met by
     * the Context adapter registered a few lines below. Reordering these calls therefore changes
     * nothing, but misspelling a key breaks the match.
     */
    @Override
    public void getBindings(
        final BindingsGroup bindings,
        final ApplicationModule module) {
        // Binds the plain Application type. It is not a singleton, so every injection of
        // Application calls provideApplication again.
        bindings.contributeProvidesBinding(
            "android.app.Application",
            new ProvideApplicationProvidesAdapter(module));
        // MainApplication gets its own key, separate from android.app.Application. Code that
        // injects the concrete type is served by this binding, and code that injects the base type
        // by the one above, even if both methods return the same object.
        bindings.contributeProvidesBinding(
            "com.draratro.digitalimaging.alibrary.MainApplication",
            new ProvideMainApplicationProvidesAdapter(module));
        // This is the key that ProvidesApplicationOpenHelperProvidesAdapter requests in attach.
        // Removing or renaming it leaves the open helper's dependency unresolved, and the graph
        // fails to link.
        bindings.contributeProvidesBinding(
            "android.content.Context",
            new ProvideContextProvidesAdapter(module));
        // Exposes the object graph itself as an injectable value. Classes can then look up further
        // bindings at runtime instead of receiving each one through a constructor.
        bindings.contributeProvidesBinding(
            "dagger.ObjectGraph",
            new ProvideGraphProvidesAdapter(module));
        // Not a singleton, so provideResources runs each time Resources is injected rather than
        // being cached by the graph.
        bindings.contributeProvidesBinding(
            "android.content.res.Resources",
            new ProvideResourcesProvidesAdapter(module));
        // The key uses the full class name of ApplicationOpenHelper. This is the only binding in
        // this module whose construction depends on another binding from the same module
        // (Context).
        bindings.contributeProvidesBinding(
            "com.draratro.digitalimaging.alibrary.persistence.ApplicationOpenHelper",
            new ProvidesApplicationOpenHelperProvidesAdapter(module));
        // A singleton key. The first request creates the factory, and every later injection of
        // AnimatorSetFactory receives that same instance.
        bindings.contributeProvidesBinding(
            "com.draratro.digitalimaging.alibrary.content.overlays.AnimatorSetFactory",
            new ProvideAnimatorSetFactoryProvidesAdapter(module));
        // A singleton key, so the graph holds one ConnectivityManager for its whole lifetime.
        bindings.contributeProvidesBinding(
            "android.net.ConnectivityManager",
            new ProvideConnectivityManagerProvidesAdapter(module));
        // A singleton key, so all injection points share one ReferralMetrics instance.
        bindings.contributeProvidesBinding(
            "com.draratro.digitalimaging.alibrary.analytics.metrics.ReferralMetrics",
            new ProvideReferralMetricsProvidesAdapter(module));
        // Registered under the interface name ScheduledExecutorService. Any class injecting that
        // interface receives the single executor that the module creates on first use.
        bindings.contributeProvidesBinding(
            "java.util.concurrent.ScheduledExecutorService",
            new ProvideScheduledExecutorProvidesAdapter(module));
        // Registered under the OkHttp 3 class name "okhttp3.OkHttpClient". As a singleton, one
        // client is shared by every class that injects it.
        bindings.contributeProvidesBinding(
            "okhttp3.OkHttpClient",
            new ProvideHttpClientProvidesAdapter(module));
        // The provider method behind this key needs an EntitlementService. That dependency is not
        // provided by this module and must be bound elsewhere in the graph, because the module is
        // marked complete.
        bindings.contributeProvidesBinding(
            "com.draratro.digitalimaging.alibrary.auth.AuthenticationProvider",
            new ProvideAuthenticationProviderProvidesAdapter(module));
        // A singleton Jackson JsonFactory, so one factory is shared by all classes that inject it.
        bindings.contributeProvidesBinding(
            "com.fasterxml.jackson.core.JsonFactory",
            new ProvideJsonFactoryProvidesAdapter(module));
        // Depends on SettingsService, which, like EntitlementService above, must be available in
        // the graph when linking begins.
        bindings.contributeProvidesBinding(
            "com.draratro.digitalimaging.alibrary.purchasing.PurchasingService",
            new ProvidePurchasingServiceProvidesAdapter(module));
    }

    /**
     * A {@link ProvidesBinding} which implements the three methods in {@link Binding}
     * in order to be a dependency injection provider in the application's object graph
     * for an instance of {@link PurchasingService} by a proxying call to {@link ApplicationModule#providePurchasingService(SettingsService)}.
     */
    public static final class ProvidePurchasingServiceProvidesAdapter
            extends ProvidesBinding<PurchasingService>
            implements Provider<PurchasingService> {

        /**
         * Stays null until attach runs. After linking it holds the binding that provides
         * SettingsService, and get reads it on each call.
         */
        private Binding<SettingsService> settingsService;
        /**
         * Set once in the constructor and never changed. providePurchasingService is always called
         * on the module instance that getBindings was given.
         */
        private final ApplicationModule module;

        /**
         * Constructs a new instance of {@code ProvidePurchasingServiceProvidesAdapter}.
         */
        public ProvidePurchasingServiceProvidesAdapter(final ApplicationModule module) {
            // The arguments are the provided key, the singleton flag, the module class name and
            // the method name. The last two appear only in Dagger's diagnostics. Because the
            // singleton flag is true, the graph calls providePurchasingService once and reuses the
            // result.
            super(
                "com.draratro.digitalimaging.alibrary.purchasing.PurchasingService",
                true /* singleton */,
                "com.draratro.digitalimaging.alibrary.ApplicationModule",
                "providePurchasingService");
            // Keeps the module so that get can call the instance method on it later.
            this.module = module;
            // Marks the binding as library-provided, so graph analysis does not report it as
            // unused when no class injects PurchasingService.
            setLibrary(true);
        }

        /**
         * Attaches this instance to an application's object graph in order to request dependency
         * injection metadata for an argument of the {@code providePurchasingService} method.
         */
        @Override
        public void attach(final Linker linker) {
            // requestBinding looks up the SettingsService binding by key and names
            // ApplicationModule as the class that needs it, which is what error messages report if
            // the binding is missing. The class loader of this adapter is used if the key has to
            // be loaded reflectively. The cast is unchecked, but it holds as long as the key
            // string names the same type as the field.
            settingsService = (Binding<SettingsService>) linker.requestBinding(
                "com.draratro.digitalimaging.alibrary.configuration.SettingsService",
                ApplicationModule.class,
                getClass().getClassLoader());
        }

        /**
         * Adds the bindings needed by an invocation of the proxied method
         * {@link ApplicationModule#providePurchasingService(SettingsService)} to an injection set.
         */
        @Override
        public void getDependencies(
            final Set<Binding<?>> getBindings,
            final Set<Binding<?>> injectMembersBindings) {
            // Reports SettingsService as a provision dependency so graph validation can detect a
            // missing or circular binding. The injectMembersBindings set is left alone because a
            // provider method only has parameters, not injected fields.
            getBindings.add(settingsService);
        }

        /**
         * Gets an instance of {@link PurchasingService} via a proxied call to
         * {@link ApplicationModule#providePurchasingService(SettingsService)}.
         */
        @Override
        public PurchasingService get() {
            // Resolves SettingsService first and then passes it to the module method. If attach
            // has not run, settingsService is still null and this line throws a
            // NullPointerException, so get is valid only on a linked binding.
            return module.providePurchasingService(settingsService.get());
        }
    }

    /**
     * A {@link ProvidesBinding} which acts as a dependency injection provider in the application's
     * object graph for an instance of {@link JsonFactory} by a proxying call to {@link ApplicationModule#provideJsonFactory()}.
     */
    public static final class ProvideJsonFactoryProvidesAdapter
            extends ProvidesBinding<JsonFactory>
            implements Provider<JsonFactory> {

        /**
         * The only state this adapter holds. provideJsonFactory takes no parameters, so there is
         * no binding to request and attach and getDependencies keep their inherited behaviour.
         */
        private final ApplicationModule module;

        /**
         * Constructs a new instance of {@code ProvideJsonFactoryProvidesAdapter}.
         */
        public ProvideJsonFactoryProvidesAdapter(final ApplicationModule module) {
            // The key is Jackson's JsonFactory class name, and the singleton flag is true.
            // Together these make the module method run at most once per graph.
            super(
                "com.fasterxml.jackson.core.JsonFactory",
                true /* singleton */,
                "com.draratro.digitalimaging.alibrary.ApplicationModule",
                "provideJsonFactory");
            // Stores the module whose provideJsonFactory get will call.
            this.module = module;
            // A library binding, so it is not reported as unused if nothing injects JsonFactory.
            setLibrary(true);
        }

        /**
         * Gets an instance of {@link JsonFactory} via a proxied call to
         * {@link ApplicationModule#provideJsonFactory()}.
         */
        @Override
        public JsonFactory get() {
            // No dependencies are resolved first, because provideJsonFactory has no arguments. The
            // graph's singleton wrapper decides whether this line runs again.
            return module.provideJsonFactory();
        }
    }

    /**
     * A {@link ProvidesBinding} which implements the three methods in {@link Binding}
     * in order to be a dependency injection provider in the application's object graph
     * for an instance of {@link AuthenticationProvider} by a proxying call to {@link ApplicationModule#provideAuthenticationProvider(EntitlementService)}.
     */
    public static final class ProvideAuthenticationProviderProvidesAdapter
            extends ProvidesBinding<AuthenticationProvider>
            implements Provider<AuthenticationProvider> {

        /**
         * Null until attach links it. get uses it to fetch the EntitlementService that
         * provideAuthenticationProvider needs.
         */
        private Binding<EntitlementService> entitlementService;
        /**
         * This is the same module instance that getBindings shares with all the other adapters.
         */
        private final ApplicationModule module;

        /**
         * Constructs a new instance of {@code ProvideAuthenticationProviderProvidesAdapter}.
         */
        public ProvideAuthenticationProviderProvidesAdapter(final ApplicationModule module) {
            // A singleton binding: the first request builds the AuthenticationProvider from the
            // EntitlementService resolved at that moment, and later requests reuse it.
            super(
                "com.draratro.digitalimaging.alibrary.auth.AuthenticationProvider",
                true /* singleton */,
                "com.draratro.digitalimaging.alibrary.ApplicationModule",
                "provideAuthenticationProvider");
            // Keeps the module for the call in get.
            this.module = module;
            // A library binding, so it is exempt from unused-binding checks.
            setLibrary(true);
        }

        /**
         * Attaches this instance to an application's object graph in order to request dependency
         * injection metadata for an argument of the {@code provideAuthenticationProvider} method.
         */
        @Override
        public void attach(final Linker linker) {
            // Requests the EntitlementService binding by its fully qualified key and names
            // ApplicationModule as the requester for diagnostics. This binding has to come from
            // outside this module, because getBindings here registers no EntitlementService key.
            entitlementService = (Binding<EntitlementService>) linker.requestBinding(
                "com.draratro.digitalimaging.alibrary.entitlement.EntitlementService",
                ApplicationModule.class,
                getClass().getClassLoader());
        }

        /**
         * Adds the bindings needed by an invocation of the proxied method
         * {@link ApplicationModule#provideAuthenticationProvider(EntitlementService)} to an
         * injection set.
         */
        @Override
        public void getDependencies(
            final Set<Binding<?>> getBindings,
            final Set<Binding<?>> injectMembersBindings) {
            // Declares EntitlementService as the only dependency, so validation can trace cycles
            // through AuthenticationProvider. Nothing is added to injectMembersBindings because no
            // fields are injected here.
            getBindings.add(entitlementService);
        }

        /**
         * Gets an instance of {@link AuthenticationProvider} via a proxied call to
         * {@link ApplicationModule#provideAuthenticationProvider(EntitlementService)}.
         */
        @Override
        public AuthenticationProvider get() {
            // Gets the EntitlementService from its own binding, which may itself be a cached
            // singleton, and passes it in. This throws a NullPointerException if called before
            // attach.
            return module.provideAuthenticationProvider(entitlementService.get());
        }
    }

    /**
     * A {@link ProvidesBinding} which acts as a dependency injection provider in the application's
     * object graph for an instance of {@link OkHttpClient} by a proxying call to {@link ApplicationModule#provideHttpClient()}.
     */
    public static final class ProvideHttpClientProvidesAdapter
            extends ProvidesBinding<OkHttpClient>
            implements Provider<OkHttpClient> {

        /**
         * The only field. provideHttpClient takes no parameters, so this adapter requests no other
         * bindings.
         */
        private final ApplicationModule module;

        /**
         * Constructs a new instance of {@code ProvideHttpClientProvidesAdapter}.
         */
        public ProvideHttpClientProvidesAdapter(final ApplicationModule module) {
            // Keyed by the OkHttp 3 class name with the singleton flag true, so one client
            // instance serves the whole graph.
            super(
                "okhttp3.OkHttpClient",
                true /* singleton */,
                "com.draratro.digitalimaging.alibrary.ApplicationModule",
                "provideHttpClient");
            // Stores the module on which get will call provideHttpClient.
            this.module = module;
            // A library binding, not reported as unused when nothing injects OkHttpClient.
            setLibrary(true);
        }

        /**
         * Gets an instance of {@link OkHttpClient} via a proxied call to
         * {@link ApplicationModule#provideHttpClient()}.
         */
        @Override
        public OkHttpClient get() {
            // A direct call with no arguments. Whether the result is reused depends on the
            // singleton wrapper the graph puts around this binding.
            return module.provideHttpClient();
        }
    }

    /**
     * A {@link ProvidesBinding} which acts as a dependency injection provider in the application's
     * object graph for an instance of {@link ScheduledExecutorService} by a proxying call to {@link ApplicationModule#provideScheduledExecutor()}.
     */
    public static final class ProvideScheduledExecutorProvidesAdapter
            extends ProvidesBinding<ScheduledExecutorService>
            implements Provider<ScheduledExecutorService> {

        /**
         * The only state here. The executor's provider method takes no parameters.
         */
        private final ApplicationModule module;

        /**
         * Constructs a new instance of {@code ProvideScheduledExecutorProvidesAdapter}.
         */
        public ProvideScheduledExecutorProvidesAdapter(final ApplicationModule module) {
            // Keyed by the interface name, not by any implementing class, so an injection point
            // must declare ScheduledExecutorService exactly to receive this binding.
            super(
                "java.util.concurrent.ScheduledExecutorService",
                true /* singleton */,
                "com.draratro.digitalimaging.alibrary.ApplicationModule",
                "provideScheduledExecutor");
            // Stores the module used by get.
            this.module = module;
            // A library binding, exempt from unused-binding analysis.
            setLibrary(true);
        }

        /**
         * Gets an instance of {@link ScheduledExecutorService} via a proxied call to
         * {@link ApplicationModule#provideScheduledExecutor()}.
         */
        @Override
        public ScheduledExecutorService get() {
            // Called once per graph because the binding is a singleton, so all injections share
            // one executor.
            return module.provideScheduledExecutor();
        }
    }

    /**
     * A {@link ProvidesBinding} which acts as a dependency injection provider in the application's
     * object graph for an instance of {@link ReferralMetrics} by a proxying call to {@link ApplicationModule#provideReferralMetrics()}.
     */
    public static final class ProvideReferralMetricsProvidesAdapter
            extends ProvidesBinding<ReferralMetrics>
            implements Provider<ReferralMetrics> {

        /**
         * The only field. provideReferralMetrics has no parameters, so attach and getDependencies
         * are not overridden.
         */
        private final ApplicationModule module;

        /**
         * Constructs a new instance of {@code ProvideReferralMetricsProvidesAdapter}.
         */
        public ProvideReferralMetricsProvidesAdapter(final ApplicationModule module) {
            // The singleton flag is true, so the ReferralMetrics returned by the first call is the
            // one every later injection receives.
            super(
                "com.draratro.digitalimaging.alibrary.analytics.metrics.ReferralMetrics",
                true /* singleton */,
                "com.draratro.digitalimaging.alibrary.ApplicationModule",
                "provideReferralMetrics");
            // Stores the module on which get calls provideReferralMetrics.
            this.module = module;
            // A library binding, so it is not reported as unused.
            setLibrary(true);
        }

        /**
         * Gets an instance of {@link ReferralMetrics} via a proxied call to
         * {@link ApplicationModule#provideReferralMetrics()}.
         */
        @Override
        public ReferralMetrics get() {
            // Returns the module's ReferralMetrics without resolving any other binding first.
            return module.provideReferralMetrics();
        }
    }

    /**
     * A {@link ProvidesBinding} which acts as a dependency injection provider in the application's
     * object graph for an instance of {@link ConnectivityManager} by a proxying call to {@link ApplicationModule#provideConnectivityManager()}.
     */
    public static final class ProvideConnectivityManagerProvidesAdapter
            extends ProvidesBinding<ConnectivityManager>
            implements Provider<ConnectivityManager> {

        /**
         * The only field. Nothing is requested from the linker because provideConnectivityManager
         * takes no parameters.
         */
        private final ApplicationModule module;

        /**
         * Constructs a new instance of {@code ProvideConnectivityManagerProvidesAdapter}.
         */
        public ProvideConnectivityManagerProvidesAdapter(final ApplicationModule module) {
            // Keyed by Android's android.net.ConnectivityManager class name with the singleton
            // flag true, so the graph keeps the first instance returned.
            super(
                "android.net.ConnectivityManager",
                true /* singleton */,
                "com.draratro.digitalimaging.alibrary.ApplicationModule",
                "provideConnectivityManager");
            // Stores the module for the call in get.
            this.module = module;
            // A library binding, exempt from unused-binding checks.
            setLibrary(true);
        }

        /**
         * Gets an instance of {@link ConnectivityManager} via a proxied call to
         * {@link ApplicationModule#provideConnectivityManager()}.
         */
        @Override
        public ConnectivityManager get() {
            // Whatever ConnectivityManager the module returns here is cached by the graph and
            // shared from then on.
            return module.provideConnectivityManager();
        }
    }

    /**
     * A {@link ProvidesBinding} which acts as a dependency injection provider in the application's
     * object graph for an instance of {@link AnimatorSetFactory} by a proxying call to {@link ApplicationModule#provideAnimatorSetFactory()}.
     */
    public static final class ProvideAnimatorSetFactoryProvidesAdapter
            extends ProvidesBinding<AnimatorSetFactory>
            implements Provider<AnimatorSetFactory> {

        /**
         * The only field. provideAnimatorSetFactory has no parameters.
         */
        private final ApplicationModule module;

        /**
         * Constructs a new instance of {@code ProvideAnimatorSetFactoryProvidesAdapter}.
         */
        public ProvideAnimatorSetFactoryProvidesAdapter(final ApplicationModule module) {
            // The key is the full name of AnimatorSetFactory in the content.overlays package. The
            // singleton flag makes the graph call the module method once.
            super(
                "com.draratro.digitalimaging.alibrary.content.overlays.AnimatorSetFactory",
                true /* singleton */,
                "com.draratro.digitalimaging.alibrary.ApplicationModule",
                "provideAnimatorSetFactory");
            // Stores the module for get.
            this.module = module;
            // A library binding, so it is not reported as unused.
            setLibrary(true);
        }

        /**
         * Gets an instance of {@link AnimatorSetFactory} via a proxied call to
         * {@link ApplicationModule#provideAnimatorSetFactory()}.
         */
        @Override
        public AnimatorSetFactory get() {
            // A direct call with no arguments. Caching is left to the singleton wrapper.
            return module.provideAnimatorSetFactory();
        }
    }

    /**
     * A {@link ProvidesBinding} which implements the three methods in {@link Binding}
     * in order to be a dependency injection provider in the application's object graph
     * for an instance of {@link ApplicationOpenHelper} by a proxying call to {@link ApplicationModule#providesApplicationOpenHelper(Context)}.
     */
    public static final class ProvidesApplicationOpenHelperProvidesAdapter
            extends ProvidesBinding<ApplicationOpenHelper>
            implements Provider<ApplicationOpenHelper> {

        /**
         * Null until attach runs. It then holds the Context binding, which this same module
         * contributes under "android.content.Context".
         */
        private Binding<Context> appContext;
        /**
         * This is the same module instance whose provideContext supplies appContext, so both
         * bindings read the same module state.
         */
        private final ApplicationModule module;

        /**
         * Constructs a new instance of {@code ProvidesApplicationOpenHelperProvidesAdapter}.
         */
        public ProvidesApplicationOpenHelperProvidesAdapter(final ApplicationModule module) {
            // The key ends in ApplicationOpenHelper, and the method name starts with "provides"
            // rather than "provide". Both strings are passed through exactly as they stand. The
            // singleton flag means one ApplicationOpenHelper is shared across the graph.
            super(
                "com.draratro.digitalimaging.alibrary.persistence.ApplicationOpenHelper",
                true /* singleton */,
                "com.draratro.digitalimaging.alibrary.ApplicationModule",
                "providesApplicationOpenHelper");
            // Keeps the module for the call in get.
            this.module = module;
            // A library binding, exempt from unused-binding checks.
            setLibrary(true);
        }

        /**
         * Attaches this instance to an application's object graph in order to request dependency
         * injection metadata for an argument of the {@code providesApplicationOpenHelper} method.
         */
        @Override
        public void attach(final Linker linker) {
            // Resolves to ProvideContextProvidesAdapter from this module. Because that Context
            // binding is not a singleton, each call to appContext.get() asks the module for a
            // Context again. The open helper itself is still created only once.
            appContext = (Binding<Context>) linker.requestBinding(
                "android.content.Context",
                ApplicationModule.class,
                getClass().getClassLoader());
        }

        /**
         * Adds the bindings needed by an invocation of the proxied method
         * {@link ApplicationModule#providesApplicationOpenHelper(Context)} to an injection set.
         */
        @Override
        public void getDependencies(
            final Set<Binding<?>> getBindings,
            final Set<Binding<?>> injectMembersBindings) {
            // Adds Context as this binding's only dependency, which links the open helper to the
            // Context binding in graph validation.
            getBindings.add(appContext);
        }

        /**
         * Gets an instance of {@link ApplicationOpenHelper} via a proxied call to
         * {@link ApplicationModule#providesApplicationOpenHelper(Context)}.
         */
        @Override
        public ApplicationOpenHelper get() {
            // Gets a Context from the linked binding and passes it to the module. Calling this
            // before attach throws a NullPointerException because appContext is still null.
            return module.providesApplicationOpenHelper(appContext.get());
        }
    }

    /**
     * A {@link ProvidesBinding} which acts as a dependency injection provider in the application's
     * object graph for an instance of {@link Resources} by a proxying call to {@link ApplicationModule#provideResources()}.
     */
    public static final class ProvideResourcesProvidesAdapter
            extends ProvidesBinding<Resources>
            implements Provider<Resources> {

        /**
         * The only field. provideResources takes no parameters.
         */
        private final ApplicationModule module;

        /**
         * Constructs a new instance of {@code ProvideResourcesProvidesAdapter}.
         */
        public ProvideResourcesProvidesAdapter(final ApplicationModule module) {
            // The singleton flag is false. The graph keeps no copy, so each injection of Resources
            // calls the module method and receives whatever it currently returns.
            super(
                "android.content.res.Resources",
                false,
                "com.draratro.digitalimaging.alibrary.ApplicationModule",
                "provideResources");
            // Stores the module that every get call uses.
            this.module = module;
            // A library binding, so it is not reported as unused.
            setLibrary(true);
        }

        /**
         * Gets an instance of {@link Resources} via a proxied call to
         * {@link ApplicationModule#provideResources()}.
         */
        @Override
        public Resources get() {
            // Runs on every request because this binding is not a singleton.
            return module.provideResources();
        }
    }

    /**
     * A {@link ProvidesBinding} which acts as a dependency injection provider in the application's
     * object graph for an instance of {@link ObjectGraph} by a proxying call to {@link ApplicationModule#provideGraph()}.
     */
    public static final class ProvideGraphProvidesAdapter
            extends ProvidesBinding<ObjectGraph>
            implements Provider<ObjectGraph> {

        /**
         * The only field. provideGraph takes no parameters.
         */
        private final ApplicationModule module;

        /**
         * Constructs a new instance of {@code ProvideGraphProvidesAdapter}.
         */
        public ProvideGraphProvidesAdapter(final ApplicationModule module) {
            // Not a singleton, so each injection of ObjectGraph calls provideGraph. Any sharing of
            // the graph object comes from the module method, not from Dagger.
            super(
                "dagger.ObjectGraph",
                false,
                "com.draratro.digitalimaging.alibrary.ApplicationModule",
                "provideGraph");
            // Stores the module whose provideGraph get calls.
            this.module = module;
            // A library binding, not reported as unused when nothing injects ObjectGraph.
            setLibrary(true);
        }

        /**
         * Gets an instance of {@link ObjectGraph} via a proxied call to
         * {@link ApplicationModule#provideGraph()}.
         */
        @Override
        public ObjectGraph get() {
            // Returns whatever ObjectGraph the module holds when called. No other binding is
            // resolved first.
            return module.provideGraph();
        }
    }

    /**
     * A {@link ProvidesBinding} which acts as a dependency injection provider in the application's
     * object graph for an instance of {@link Context} by a proxying call to {@link ApplicationModule#provideContext()}.
     */
    public static final class ProvideContextProvidesAdapter
            extends ProvidesBinding<Context>
            implements Provider<Context> {

        /**
         * The only field. provideContext takes no parameters.
         */
        private final ApplicationModule module;

        /**
         * Constructs a new instance of {@code ProvideContextProvidesAdapter}.
         */
        public ProvideContextProvidesAdapter(final ApplicationModule module) {
            // Not a singleton, so the graph calls provideContext for every Context injection,
            // including each ApplicationOpenHelper dependency lookup.
            super(
                "android.content.Context",
                false,
                "com.draratro.digitalimaging.alibrary.ApplicationModule",
                "provideContext");
            // Stores the module for get.
            this.module = module;
            // A library binding, exempt from unused-binding checks.
            setLibrary(true);
        }

        /**
         * Gets an instance of {@link Context} via a proxied call to
         * {@link ApplicationModule#provideContext()}.
         */
        @Override
        public Context get() {
            // Returns the module's Context on each call. This is the value that
            // ProvidesApplicationOpenHelperProvidesAdapter passes to
            // providesApplicationOpenHelper.
            return module.provideContext();
        }
    }

    /**
     * A {@link ProvidesBinding} which acts as a dependency injection provider in the application's
     * object graph for an instance of {@link MainApplication} by a proxying call to {@link ApplicationModule#provideMainApplication()}.
     */
    public static final class ProvideMainApplicationProvidesAdapter
            extends ProvidesBinding<MainApplication>
            implements Provider<MainApplication> {

        /**
         * The only field. provideMainApplication takes no parameters.
         */
        private final ApplicationModule module;

        /**
         * Constructs a new instance of {@code ProvideMainApplicationProvidesAdapter}.
         */
        public ProvideMainApplicationProvidesAdapter(final ApplicationModule module) {
            // Not a singleton, and kept under a key separate from android.app.Application, so
            // injections of the concrete type always go through this method.
            super(
                "com.draratro.digitalimaging.alibrary.MainApplication",
                false,
                "com.draratro.digitalimaging.alibrary.ApplicationModule",
                "provideMainApplication");
            // Stores the module for get.
            this.module = module;
            // A library binding, so it is not reported as unused.
            setLibrary(true);
        }

        /**
         * Gets an instance of {@link MainApplication} via a proxied call to
         * {@link ApplicationModule#provideMainApplication()}.
         */
        @Override
        public MainApplication get() {
            // Runs on every injection of MainApplication, because the graph does not cache
            // non-singleton bindings.
            return module.provideMainApplication();
        }
    }

    /**
     * A {@link ProvidesBinding} which acts as a dependency injection provider in the application's
     * object graph for an instance of {@link Application} by a proxying call to {@link ApplicationModule#provideApplication()}.
     */
    public static final class ProvideApplicationProvidesAdapter
            extends ProvidesBinding<Application>
            implements Provider<Application> {

        /**
         * The only field. provideApplication takes no parameters.
         */
        private final ApplicationModule module;

        /**
         * Constructs a new instance of {@code ProvideApplicationProvidesAdapter}.
         */
        public ProvideApplicationProvidesAdapter(final ApplicationModule module) {
            // Not a singleton, so the module method is called again for each injection of
            // Application.
            super(
                "android.app.Application",
                false,
                "com.draratro.digitalimaging.alibrary.ApplicationModule",
                "provideApplication");
            // Stores the module for get.
            this.module = module;
            // A library binding, exempt from unused-binding analysis.
            setLibrary(true);
        }

        /**
         * Gets an instance of {@link Application} via a proxied call to
         * {@link ApplicationModule#provideApplication()}.
         */
        @Override
        public Application get() {
            // Returns whatever Application the module gives. This binding is separate from the
            // MainApplication binding above, even if both methods return the same object.
            return module.provideApplication();
        }
    }
}
