/*
 * Supplies the app-wide objects of the Dagger graph that MainApplication builds in onCreate. Each
 * provider that needs the application reads it from MainApplication.getApplication(), so the graph
 * works only after onCreate has stored the instance. Some providers build new objects (executor,
 * HTTP client, JSON factory); others return objects the application already holds.
 */
package com.draratro.digitalimaging.alibrary;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;

import com.draratro.digitalimaging.alibrary.analytics.metrics.ReferralMetrics;
import com.draratro.digitalimaging.alibrary.auth.AuthenticationProvider;
import com.draratro.digitalimaging.alibrary.configuration.SettingsService;
import com.draratro.digitalimaging.alibrary.content.overlays.AnimatorSetFactory;
import com.draratro.digitalimaging.alibrary.entitlement.EntitlementService;
import com.draratro.digitalimaging.alibrary.persistence.ApplicationOpenHelper;
import com.draratro.digitalimaging.alibrary.purchasing.PurchasingService;
import com.fasterxml.jackson.core.JsonFactory;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import dagger.Module;
import dagger.ObjectGraph;
import dagger.Provides;
import okhttp3.OkHttpClient;

import javax.inject.Singleton;

/**
 * The application's Dagger module. ApplicationModule$$ModuleAdapter calls these provider methods
 * (the annotations only document them); the application is read through MainApplication.
 */
@Module(library = true, complete = true)
public class ApplicationModule {

    public ApplicationModule() {
    }

    @Provides
    Application provideApplication() {
        return MainApplication.getApplication();
    }

    @Provides
    MainApplication provideMainApplication() {
        // The same object as provideApplication, typed as MainApplication so callers can reach its
        // graph.
        return MainApplication.getApplication();
    }

    @Provides
    Context provideContext() {
        return MainApplication.getApplication().getApplicationContext();
    }

    /**
     * The application's own graph, so that classes can inject objects they create.
     */
    @Provides
    ObjectGraph provideGraph() {
        // Returns the graph the application stored once ObjectGraph.create returned, so it is only
        // meaningful after onCreate has assigned it.
        return MainApplication.getApplication().getApplicationGraph();
    }

    @Provides
    Resources provideResources() {
        return MainApplication.getApplication().getResources();
    }

    /**
     * The module binding replaces the helper's own adapter, and provider results are not member
     * injected, so the helper's fields are injected here.
     */
    @Provides
    @Singleton
    ApplicationOpenHelper providesApplicationOpenHelper(Context context) {
        ApplicationOpenHelper helper = new ApplicationOpenHelper(context);
        provideGraph().inject(helper);
        return helper;
    }

    @Provides
    @Singleton
    AnimatorSetFactory provideAnimatorSetFactory() {
        return new AnimatorSetFactory();
    }

    @Provides
    @Singleton
    ConnectivityManager provideConnectivityManager() {
        // The cast holds because the CONNECTIVITY_SERVICE name yields a ConnectivityManager.
        return (ConnectivityManager) MainApplication.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Provides
    @Singleton
    ReferralMetrics provideReferralMetrics() {
        return new ReferralMetrics();
    }

    @Provides
    @Singleton
    ScheduledExecutorService provideScheduledExecutor() {
        // Two pooled threads, all named ScheduledExecutor. As daemon threads they do not keep the
        // JVM alive, so pending scheduled work can be dropped when the process ends.
        return Executors.newScheduledThreadPool(2, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "ScheduledExecutor");
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    @Provides
    @Singleton
    OkHttpClient provideHttpClient() {
        // A connection gives up after 15 seconds, and a read or write gives up after 30 seconds
        // without progress.
        return new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    /**
     * The entitlement service is the app's authentication provider.
     */
    @Provides
    @Singleton
    AuthenticationProvider provideAuthenticationProvider(EntitlementService entitlementService) {
        // Returns the very EntitlementService it receives, so anything injected with
        // AuthenticationProvider talks to the entitlement service itself.
        return entitlementService;
    }

    @Provides
    @Singleton
    JsonFactory provideJsonFactory() {
        return new JsonFactory();
    }

    @Provides
    @Singleton
    PurchasingService providePurchasingService(SettingsService settingsService) {
        return new PurchasingService();
    }
}
