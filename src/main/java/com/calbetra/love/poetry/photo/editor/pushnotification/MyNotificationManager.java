package com.calbetra.love.poetry.photo.editor.pushnotification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.Html;

import com.calbetra.love.poetry.photo.editor.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

/**
 * Posts notifications in two ways. showNotification uses values stored by the setters. The
 * show*Notification methods take their own arguments and use fixed IDs.
 */
public class MyNotificationManager {
    /**
     * These IDs are both the notification IDs and the PendingIntent request codes. Each new big or
     * small notification replaces the previous one of the same kind.
     */
    public static final int ID_BIG_NOTIFICATION = 234;
    public static final int ID_SMALL_NOTIFICATION = 235;

    Context cntxt;
    NotificationCompat.Builder builder;
    NotificationManager notificationManager;
    PendingIntent pintent;
    int notID;
    Bitmap largeicon;
    int icon;
    String title, content;
    boolean bolAutoCancel, bolOnGoing;

    //Constructor
    public MyNotificationManager(Context c) {
        cntxt = c;
    }

    //Method to set the Notification Title
    public void setNotificationTitle(String s) {
        title = s;
    }

    //Method to retrieve the Notification Title
    public String getNotificationTitle() {
        return title;
    }

    //Method to set the Notification Content
    public void setNotificationContent(String s) {
        content = s;
    }

    //Method to retrieve the Notification Content
    public String getNotificationContent() {
        return content;
    }

    //Method to set the Notification Small Icon
    public void setSmallNotificationIcon(int i) {
        icon = i;
    }

    //Method to retrieve the Notification Small Icon
    public int getSmallNotificationIcon() {
        return icon;
    }

    //Method to set Notification Large Icon
    public void setLargeNotificationIcon(Bitmap i) {
        largeicon = i;
    }

    //Method to Retrieve Notification Large Icon
    public Bitmap getLargeNotificationIcon() {
        return largeicon;
    }


    //Method to set Notification ID
    public void setNotificationId(int i) {
        notID = i;
    }

    //Retrieve Notification ID
    public int getNotificationId() {
        return notID;
    }

    //Method to set Notification Pending Intents
    public void setNotificationPendingintent(PendingIntent i) {
        pintent = i;
    }

    //Method to retrieve Notification Pending Intents
    public PendingIntent getNotificationPendingintent() {
        return pintent;
    }

    //Method to Set Auto Cancel
    public void setAutoCancel(Boolean b) {
        bolAutoCancel = b;
    }

    //Method to retrieve Auto Cancel
    public boolean getAutoCancel() {
        return bolAutoCancel;
    }

    //Method to set On Going
    public void setOnGoing(Boolean b) {
        bolOnGoing = b;
    }

    //Method to retrieve On Going
    public boolean getOnGoing() {
        return bolOnGoing;
    }

    //Show the Notification
    public void showNotification() {

    	Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
     
    // Uses whatever the setters stored. Fields that were never set stay 0, null or false, so set
    // the small icon first.
    builder = new NotificationCompat.Builder(cntxt);

        // Set Required Parameters
        builder.setContentTitle(getNotificationTitle());
        builder.setContentText(getNotificationContent());
        builder.setSmallIcon(getSmallNotificationIcon());

        // A Notification can also have Large Icon . Lets set it
        builder.setLargeIcon(getLargeNotificationIcon());
        // We want to show this Notification to Public Screens
        builder.setCategory(Notification.CATEGORY_SERVICE);
        // Public visibility shows the full title and text on the lock screen.
        builder.setVisibility(Notification.VISIBILITY_PUBLIC);

        // Set The intents for Notification
        builder.setContentIntent(getNotificationPendingintent());
              // Set the default sound
        builder.setSound(soundUri);
  	    
        // This is the only place the field is assigned. cancelNotification throws
        // NullPointerException if showNotification has not run first.
        notificationManager = (NotificationManager) cntxt.getSystemService(Context.NOTIFICATION_SERVICE);
        builder.setAutoCancel(getAutoCancel());
        builder.setOngoing(getOnGoing());


        // Posting again with the same ID updates the existing notification instead of adding a new
        // one.
        notificationManager.notify(getNotificationId(), builder.build());
    }

    //Cancel the Show Notification of ID
    public void cancelNotification(int ID) {
        notificationManager.cancel(ID);
    }

    /**
     * Method to display the notifications with Big Picture
     */
    public void showBigNotification(String title, String message, String url, Intent intent) {
		try {
			// "+" and %XX escapes are decoded. Malformed escapes throw IllegalArgumentException,
			// which is not caught.
			message = URLDecoder.decode(message, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
        // With a fixed request code and FLAG_UPDATE_CURRENT, the new intent's extras replace those
        // of the earlier PendingIntent. An older notification's tap then carries the latest
        // extras.
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(
                        cntxt,
                        ID_BIG_NOTIFICATION,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );

        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        bigPictureStyle.setBigContentTitle(title);
        // Only the expanded summary has its HTML markup removed. The collapsed content text below
        // gets the raw message.
        bigPictureStyle.setSummaryText(Html.fromHtml(message).toString());
        // Downloads the image on the calling thread, so call this off the main thread. If the
        // download fails the picture is null.
        bigPictureStyle.bigPicture(getBitmapFromURL(url));
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(cntxt);
                  
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Notification notification = mBuilder.setSmallIcon(R.mipmap.ic_launcher).setTicker(title).setWhen(0)
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent)
                .setContentTitle(title)
                .setStyle(bigPictureStyle)
                .setSound(soundUri)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(cntxt.getResources(), R.mipmap.ic_launcher))
                .setContentText(message)
                .build();

        // This has the same effect as setAutoCancel(true) above.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        NotificationManager notificationManager = (NotificationManager) cntxt.getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(ID_BIG_NOTIFICATION, notification);


    }


    /**
     * Method to display simple notification
     */
    public void showSmallNotification(String title, String message, Intent intent) {
		try {
			// Same decoding rules as the big notification: malformed escapes throw.
			message = URLDecoder.decode(message, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
        // Shares the fixed-request-code rule, so extras from the latest small notification win.
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(
                        cntxt,
                        ID_SMALL_NOTIFICATION,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder mBuilder =
               new NotificationCompat.Builder(cntxt);
        Notification notification = mBuilder.setSmallIcon(R.mipmap.ic_launcher).setTicker(title).setWhen(0)
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent)
                .setContentTitle(title)
                .setSound(soundUri)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(cntxt.getResources(), R.mipmap.ic_launcher))
                .setContentText(message)
                .build();


        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        NotificationManager notificationManager = (NotificationManager) cntxt.getSystemService(Context.NOTIFICATION_SERVICE);


        notificationManager.notify(ID_SMALL_NOTIFICATION, notification);
    }


    /**
     * Downloading push notification image before displaying it in
     * the notification tray
     */
    private Bitmap getBitmapFromURL(String strURL) {
        // Any IOException, including a malformed or null URL, returns null. decodeStream also
        // returns null when the data is not an image.
        try {
            URL url = new URL(strURL);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return myBitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
