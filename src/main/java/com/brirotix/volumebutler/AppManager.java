/*
 * Application entry point: getBaseContext installs multidex support before returning the base
 * context, and onCreate turns on compat vector drawables from resources, then starts the service
 * SDK with a ServiceKit.
 */
package com.brirotix.volumebutler;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.support.v7.app.AppCompatDelegate;

import com.services.kit.ServiceKit;

import services.sdk.core.setup.ServiceSdk;

public class AppManager extends MultiDexApplication {
    
	@Override
	public Context getBaseContext() {
		MultiDex.install(this);
		return super.getBaseContext();
	}

	@Override
    public void onCreate() {
        super.onCreate();
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    	ServiceSdk.start(this, new ServiceKit());
    }
}
