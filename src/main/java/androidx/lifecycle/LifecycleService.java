/*
 * Makes a Service act as its own LifecycleOwner. It does this by telling one
 * ServiceLifecycleDispatcher, created with the instance, about each service callback before the
 * superclass handles it, so observers of getLifecycle() see events in callback order.
 */
package androidx.lifecycle;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class LifecycleService extends Service implements LifecycleOwner {

    private final ServiceLifecycleDispatcher dispatcher = new ServiceLifecycleDispatcher(this);

    @Override
    public Lifecycle getLifecycle() {
        return dispatcher.getLifecycle();
    }

    @Override
    public IBinder onBind(Intent intent) {
        dispatcher.onServicePreSuperOnBind();
        // Returning null means clients cannot bind unless a subclass overrides this method.
        return null;
    }

    @Override
    public void onCreate() {
        dispatcher.onServicePreSuperOnCreate();
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        dispatcher.onServicePreSuperOnStart();
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Android's default onStartCommand calls onStart, so start commands still reach the
        // dispatcher through onStart.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        dispatcher.onServicePreSuperOnDestroy();
        super.onDestroy();
    }
}
