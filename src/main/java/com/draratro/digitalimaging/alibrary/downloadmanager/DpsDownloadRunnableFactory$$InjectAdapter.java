/*
 * Dagger binding that creates DpsDownloadRunnableFactory with its no-argument constructor; the
 * factory has no injected fields, so attach and getDependencies are not overridden, and true marks
 * the binding as a singleton.
 */
package com.draratro.digitalimaging.alibrary.downloadmanager;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class DpsDownloadRunnableFactory$$InjectAdapter extends Binding<DpsDownloadRunnableFactory> implements Provider<DpsDownloadRunnableFactory> {

  public DpsDownloadRunnableFactory$$InjectAdapter() {
    super("com.draratro.digitalimaging.alibrary.downloadmanager.DpsDownloadRunnableFactory", "members/com.draratro.digitalimaging.alibrary.downloadmanager.DpsDownloadRunnableFactory", true, DpsDownloadRunnableFactory.class);
  }

  @Override
  public DpsDownloadRunnableFactory get() {
    DpsDownloadRunnableFactory result = new DpsDownloadRunnableFactory();
    return result;
  }

}
