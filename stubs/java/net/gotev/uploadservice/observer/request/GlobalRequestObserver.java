// Stand-in for net.gotev:uploadservice (not served here): registers the application's delegate, which hears
// of every upload.
package net.gotev.uploadservice.observer.request;

import android.app.Application;

public class GlobalRequestObserver {
    private static RequestObserverDelegate delegate;

    public GlobalRequestObserver(Application application, RequestObserverDelegate delegate) {
        GlobalRequestObserver.delegate = delegate;
    }

    public static RequestObserverDelegate getDelegate() {
        return delegate;
    }
}
