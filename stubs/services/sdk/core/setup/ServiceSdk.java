package services.sdk.core.setup;

import android.content.Context;

import com.services.kit.ServiceKit;

/**
 * Stand-in for the outside SDK that AppManager starts; that SDK is not served by any registry.
 * It only remembers that it was started with the application context and its kit.
 */
public final class ServiceSdk {
    private static Context context;
    private static ServiceKit kit;

    private ServiceSdk() {
    }

    public static void start(Context appContext, ServiceKit serviceKit) {
        context = appContext.getApplicationContext();
        kit = serviceKit;
    }
}
