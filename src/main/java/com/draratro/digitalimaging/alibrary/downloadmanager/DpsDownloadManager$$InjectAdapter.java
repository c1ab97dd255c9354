/*
 * Dagger binding that builds DpsDownloadManager and sets its three injected fields. attach must
 * run first, because it fetches from the linker the bindings for the runnable factory, the logging
 * service and the network utilities, and get and injectMembers later read them. getDependencies
 * lists these only as members-injection dependencies, since the constructor takes no arguments.
 */
package com.draratro.digitalimaging.alibrary.downloadmanager;

import com.draratro.digitalimaging.alibrary.logging.LoggingService;
import com.draratro.digitalimaging.alibrary.utils.NetworkUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class DpsDownloadManager$$InjectAdapter extends Binding<DpsDownloadManager> implements Provider<DpsDownloadManager>, MembersInjector<DpsDownloadManager> {
  private Binding<DpsDownloadRunnableFactory> _downloadRunnableFactory;
  private Binding<LoggingService> _loggingService;
  private Binding<NetworkUtils> _networkUtils;

  public DpsDownloadManager$$InjectAdapter() {
    // The first key serves provision and the members/ key serves field injection, and true marks
    // the binding as a singleton.
    super("com.draratro.digitalimaging.alibrary.downloadmanager.DpsDownloadManager", "members/com.draratro.digitalimaging.alibrary.downloadmanager.DpsDownloadManager", true, DpsDownloadManager.class);
  }

  @Override
  public void attach(Linker linker) {
    _downloadRunnableFactory = (Binding<DpsDownloadRunnableFactory>) linker.requestBinding("com.draratro.digitalimaging.alibrary.downloadmanager.DpsDownloadRunnableFactory", DpsDownloadManager.class, getClass().getClassLoader());
    _loggingService = (Binding<LoggingService>) linker.requestBinding("com.draratro.digitalimaging.alibrary.logging.LoggingService", DpsDownloadManager.class, getClass().getClassLoader());
    _networkUtils = (Binding<NetworkUtils>) linker.requestBinding("com.draratro.digitalimaging.alibrary.utils.NetworkUtils", DpsDownloadManager.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_downloadRunnableFactory);
    injectMembersBindings.add(_loggingService);
    injectMembersBindings.add(_networkUtils);
  }

  @Override
  public DpsDownloadManager get() {
    // The manager's constructor runs its own injection from the application graph, and then
    // injectMembers sets the same three fields again from these bindings.
    DpsDownloadManager result = new DpsDownloadManager();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(DpsDownloadManager object) {
    object._downloadRunnableFactory = _downloadRunnableFactory.get();
    object._loggingService = _loggingService.get();
    object._networkUtils = _networkUtils.get();
  }

}
