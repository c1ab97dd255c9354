package com.draratro.digitalimaging.alibrary;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.draratro.digitalimaging.alibrary.configuration.SettingsService;
import com.draratro.digitalimaging.alibrary.model.Publication;
import com.draratro.digitalimaging.alibrary.model.factory.EntityFactory;
import com.draratro.digitalimaging.alibrary.model.joins.UnversionedReference;

import java.lang.ref.WeakReference;

import dagger.ObjectGraph;

/**
 * The application: owns the object graph, the mode flags from the settings, the current
 * publication and the current activity.
 */
public class MainApplication extends Application {
    private static MainApplication _instance;
    private static volatile boolean _isPreflight = false;
    private static volatile boolean _isPerformance = false;
    private static volatile boolean _isFirstActivityLaunch = true;
    private static volatile UnversionedReference<Publication> _publication;
    private static volatile WeakReference<Activity> _currentActivity = new WeakReference<>(null);

    private ObjectGraph _graph;

    @Override
    public void onCreate() {
        super.onCreate();
        // The providers and the singletons built by the graph read the application through
        // getApplication(), so it is set before the graph exists.
        _instance = this;
        _isFirstActivityLaunch = true;
        _graph = ObjectGraph.create(new ApplicationModule());
        SettingsService settings = _graph.get(SettingsService.class);
        _isPreflight = settings.isPreflight();
        _isPerformance = settings.isPerformance();
        // Static fields (PreflightModel's signal factory among them) must be set before the first
        // activity is built.
        _graph.injectStatics();
        registerActivityLifecycleCallbacks(new CurrentActivityTracker());
        if (!_isPreflight) {
            openConfiguredPublication(settings);
        }
    }

    /**
     * Publication mode: the settings' publication (stored, or a shell) becomes the current one.
     */
    void openConfiguredPublication(SettingsService settings) {
        setPublication(_graph.get(EntityFactory.class).getOrCreatePublication(settings.getPublicationId()));
    }

    public static MainApplication getApplication() {
        return _instance;
    }

    public ObjectGraph getApplicationGraph() {
        return _graph;
    }

    public static Context getAppContext() {
        return _instance.getApplicationContext();
    }

    public static String getResourceString(int resourceId) {
        return getAppContext().getString(resourceId);
    }

    public static UnversionedReference<Publication> getPublication() {
        return _publication;
    }

    /**
     * Also starts the publication's update check: a shell (never loaded) gets the version found as
     * current; a loaded one keeps its current version and gets a newer one as latest.
     */
    public static void setPublication(UnversionedReference<Publication> publication) {
        _publication = publication;
        if (publication != null) {
            publication.checkForUpdate(true, publication.getCurrent().isShell());
        }
    }

    public static boolean isPreflight() {
        return _isPreflight;
    }

    public static boolean isPerformance() {
        return _isPerformance;
    }

    public static boolean getIsFirstActivityLaunch() {
        return _isFirstActivityLaunch;
    }

    public static void setIsFirstActivityLaunch(boolean isFirstActivityLaunch) {
        _isFirstActivityLaunch = isFirstActivityLaunch;
    }

    /**
     * The activity most recently created, started or resumed that is not yet destroyed.
     */
    public static Activity getCurrentActivity() {
        return _currentActivity.get();
    }

    private static class CurrentActivityTracker implements ActivityLifecycleCallbacks {

        private void setCurrent(Activity activity) {
            _currentActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            setCurrent(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            setCurrent(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            setCurrent(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (_currentActivity.get() == activity) {
                _currentActivity = new WeakReference<>(null);
            }
        }
    }
}
