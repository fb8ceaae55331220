/*
 * An empty notification listener service; it overrides none of the callbacks.
 */
package zennotec.launcher.orbitui.ui.homefrags.music;

import android.service.notification.NotificationListenerService;

public class MyNotificationListenerService extends NotificationListenerService {

}
