/*
 * Holds the host Application in one eagerly made instance, so code without a context of its own
 * can reach it. init must run first, because both getters return null until it does.
 */
package com.valdanor.pinduoduo.lego.environment;

import android.app.Application;
import android.content.Context;

/** The host application, set once at start with init. */
public class LegoEnvironment {

  private static final LegoEnvironment INSTANCE = new LegoEnvironment();

  private Application application;

  public static LegoEnvironment getInstance() {
    return INSTANCE;
  }

  public void init(Application application) {
    this.application = application;
  }

  public Application getApplication() {
    return application;
  }

  public Context getContext() {
    return application;
  }
}
