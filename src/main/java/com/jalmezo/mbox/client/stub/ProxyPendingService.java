/*
 * Carries out a guest pending-intent request. onStartCommand reads the guest intent, user id and
 * creator from extras and passes the intent with the user id to
 * ServiceManager.handlePendingIntent, then stops itself. On Android O and above onCreate first
 * posts a low-importance foreground notification, with icon and texts from HostConfig and a tap
 * that broadcasts to NotificationClickReceiver. A request aimed at a GMS package is dropped when
 * the GMS package is not installed for user 0.
 */
package com.jalmezo.mbox.client.stub;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import support.gms.GmsPackages;

import com.jalmezo.mbox.client.app.NotificationClickReceiver;
import com.jalmezo.mbox.client.core.HostConfig;
import com.jalmezo.mbox.server.core.local.ServiceManager;

public class ProxyPendingService extends Service {
    // 判断是否为GMS服务
    boolean fromGMS(Intent intent,String creator){
        if(null != intent){
            ComponentName component = intent.getComponent();
            if(null != component){
                String packageName = component.getPackageName();
                return GmsPackages.isGmsPackage(packageName);
            }else{
                String pkg = intent.getPackage();
                if(null != pkg){
                    return GmsPackages.isGmsPackage(pkg);
                }
            }
        }
        if(null != creator){
            if(GmsPackages.GMS_PACKAGES.contains(creator)){
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            Notification.Builder notificationBuilder = new Notification.Builder(this.getApplicationContext(),
                    HiddenForeNotification.CHANNEL_ONE_ID);
            notificationBuilder.setSmallIcon(HostConfig.get().getNotificationIcon());
            notificationBuilder.setContentTitle(HostConfig.get().getNotificationTitle());
            notificationBuilder.setContentText(HostConfig.get().getNotificationText());
            // The channel is created before startForeground, so it exists when the foreground
            // notification is posted; vibration and sound are turned off.
            NotificationChannel channel = new NotificationChannel(HiddenForeNotification.CHANNEL_ONE_ID,
                    HiddenForeNotification.CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_LOW);
            channel.enableVibration(false);
            channel.setVibrationPattern(null);
            channel.setSound(null, null);
            NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }

            Intent nfIntent = new Intent(this, NotificationClickReceiver.class);
            // Request code 0 and flags 0 are used for the tap broadcast.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, nfIntent,
                    0);
            notificationBuilder.setContentIntent(pendingIntent);
            Notification notification = notificationBuilder.build();
            startForeground(2781, notification);
       }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent proxyIntent, int flags, int startId) {

        if(null != proxyIntent){
            Intent intent = proxyIntent.getParcelableExtra("_ES_|_intent_");
            // The user id defaults to 0 when the extra is absent.
            int userid = proxyIntent.getIntExtra("_ES_|_user_id_", 0);
            String creator = proxyIntent.getStringExtra("_ES_|_creator_");
            if(null != intent){
                // 是否访问GMS服务
                boolean isGMS=fromGMS(intent,creator);
                if(isGMS) {
                    // Installation is checked for user 0 whatever userid the request carries.
                    boolean gmsInstalled = ServiceManager.get().isPackageInstalled("com.google.android.gms", 0);
                    if (!gmsInstalled) {
                        stopSelf();
                        return Service.START_NOT_STICKY;
                    }
                }

                ServiceManager.get().handlePendingIntent(userid, intent);
            }
        }

        // Every path stops the service after one request, and START_NOT_STICKY keeps the system
        // from restarting it once it is killed.
        stopSelf();
        return Service.START_NOT_STICKY;
    }
}
