/*
 * Keeps a fixed map from subscriber class to precomputed subscriber info, so EventBus can find
 * @Subscribe methods without scanning classes by reflection. The static block fills the map once,
 * when the class loads, through putIndex. After that, getSubscriberInfo only reads the map and
 * returns null for any class that was never put in.
 */
package util;

import com.ralrefen.openlauncher.service.OverlayService;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Subscriber index of the project's @Subscribe methods, so EventBus finds them without reflection.
 */
public class DefaultEventBus implements SubscriberInfoIndex {
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX = new HashMap<>();

    static {
        // OverlayService's onMessageEvent gets ActionEvent posts on the main thread. The true flag
        // tells EventBus to also check the subscriber's superclasses.
        putIndex(new SimpleSubscriberInfo(OverlayService.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onMessageEvent", ActionEvent.class, ThreadMode.MAIN),
        }));
    }

    private static void putIndex(SubscriberInfo info) {
        // The map is keyed by getSubscriberClass, so a second entry for the same class replaces
        // the first.
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        return SUBSCRIBER_INDEX.get(subscriberClass);
    }
}
