/*
 * Supplies PreflightModel instances to the Dagger object graph and fills their seven injected
 * fields. attach asks the linker for one binding per dependency type, keyed by class name.
 * getDependencies reports those bindings as members-injection dependencies so the graph can link
 * them. get constructs a model and then calls injectMembers, which copies each binding's value
 * into the matching field. attach has to run before the other methods, because until then every
 * binding field is null.
 */
package com.draratro.digitalimaging.alibrary.preflightview;

import com.draratro.digitalimaging.alibrary.configuration.SettingsService;
import com.draratro.digitalimaging.alibrary.model.factory.EntityFactory;
import com.draratro.digitalimaging.alibrary.persistence.PersistenceManager;
import com.draratro.digitalimaging.alibrary.utils.AmasParser;
import com.draratro.digitalimaging.alibrary.utils.HttpUtils;
import com.draratro.digitalimaging.alibrary.utils.PreferencesService;
import com.draratro.digitalimaging.alibrary.utils.concurrent.BackgroundExecutor;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Generated class for PreflightModel.
 */
public final class PreflightModel$$InjectAdapter extends Binding<PreflightModel> implements MembersInjector<PreflightModel>, Provider<PreflightModel> {
    /**
     * One binding per injected field of PreflightModel; attach sets these and injectMembers reads
     * them.
     */
    private Binding<BackgroundExecutor> _executor;
    private Binding<HttpUtils> _httpUtils;
    private Binding<AmasParser> _amasParser;
    private Binding<SettingsService> _settingsService;
    private Binding<EntityFactory> _entityFactory;
    private Binding<PersistenceManager> _persistenceManager;
    private Binding<PreferencesService> _preferencesService;

    public PreflightModel$$InjectAdapter() {
        // The first key is the provide key and the second the members-injection key; true marks
        // the binding as a singleton, in line with the @Singleton model class.
        super(PreflightModel.class.getName(), "members/com.draratro.digitalimaging.alibrary.preflightview.PreflightModel", true, PreflightModel.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        // Each request names PreflightModel as the requiring class and uses this adapter's class
        // loader for the lookup.
        _executor = (Binding<BackgroundExecutor>) linker.requestBinding(BackgroundExecutor.class.getName(), PreflightModel.class, getClass().getClassLoader());
        _httpUtils = (Binding<HttpUtils>) linker.requestBinding(HttpUtils.class.getName(), PreflightModel.class, getClass().getClassLoader());
        _amasParser = (Binding<AmasParser>) linker.requestBinding(AmasParser.class.getName(), PreflightModel.class, getClass().getClassLoader());
        _settingsService = (Binding<SettingsService>) linker.requestBinding(SettingsService.class.getName(), PreflightModel.class, getClass().getClassLoader());
        _entityFactory = (Binding<EntityFactory>) linker.requestBinding(EntityFactory.class.getName(), PreflightModel.class, getClass().getClassLoader());
        _persistenceManager = (Binding<PersistenceManager>) linker.requestBinding(PersistenceManager.class.getName(), PreflightModel.class, getClass().getClassLoader());
        _preferencesService = (Binding<PreferencesService>) linker.requestBinding(PreferencesService.class.getName(), PreflightModel.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All seven go into the members-injection set and none into getBindings, because the model
        // receives them through fields, not constructor arguments.
        injectMembersBindings.add(_executor);
        injectMembersBindings.add(_httpUtils);
        injectMembersBindings.add(_amasParser);
        injectMembersBindings.add(_settingsService);
        injectMembersBindings.add(_entityFactory);
        injectMembersBindings.add(_persistenceManager);
        injectMembersBindings.add(_preferencesService);
    }

    @Override
    public PreflightModel get() {
        PreflightModel result = new PreflightModel();
        // injectMembers runs after the constructor has returned, so the values it assigns replace
        // whatever the constructor left in these fields.
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(PreflightModel object) {
        object._executor = _executor.get();
        object._httpUtils = _httpUtils.get();
        object._amasParser = _amasParser.get();
        object._settingsService = _settingsService.get();
        object._entityFactory = _entityFactory.get();
        object._persistenceManager = _persistenceManager.get();
        object._preferencesService = _preferencesService.get();
    }
}
