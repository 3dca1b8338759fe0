/*
 * Checks with Robolectric that an observer of a LifecycleService sees create, start, stop and
 * destroy, in that order, over one run of the service.
 */
package androidx.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class LifecycleServiceTest
{
    /**
     * An empty concrete subclass, so that Robolectric has a service class it can build.
     */
    public static class TestService extends LifecycleService
    {
    }

    @Test
    public void observersSeeCreateStartStopDestroy()
    {
        List<Lifecycle.Event> lEvents = new ArrayList<>();
        ServiceController<TestService> lController = Robolectric.buildService(TestService.class);
        // The observer is added before create, so it also records ON_CREATE.
        lController.get().getLifecycle().addObserver((LifecycleEventObserver) (pOwner, pEvent) -> lEvents.add(pEvent));

        // startCommand leads to ON_START; destroy leads to ON_STOP and then ON_DESTROY.
        lController.create().startCommand(0, 1).destroy();
        // Runs any event still queued on the main looper before the list is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList(Lifecycle.Event.ON_CREATE, Lifecycle.Event.ON_START,
                Lifecycle.Event.ON_STOP, Lifecycle.Event.ON_DESTROY), lEvents);
    }
}
