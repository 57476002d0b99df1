package com.talsaria.conjug.Utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.talsaria.conjug.MenuActivity
import com.talsaria.conjug.R

/**
 * Takes FCM messages and token refreshes. It only logs them and enqueues a MyWorker job.
 */
class MyFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.e(TAG, "From: " + remoteMessage.from)

        // The data payload is logged and a job scheduled for every message, empty or not.
        remoteMessage.data.isNotEmpty().let {
            Log.e(TAG, "Message data payload: " + remoteMessage.data)
            scheduleJob()
        }

        // Check if message contains a notification payload.
        remoteMessage.notification?.let {
            Log.e(TAG, "Message Notification Body: " + it.body)
        }
    }

    /**
     * Called when the registration token is refreshed.
     */
    override fun onNewToken(token: String) {
        Log.e(TAG, "Refreshed token")

        sendRegistrationToServer(token)
    }

    private fun scheduleJob() {
        // Each call builds a new one-time request with no constraints, so every message adds its
        // own MyWorker run.
        val myWorkRequest = OneTimeWorkRequest.Builder(MyWorker::class.java).build()
        WorkManager.getInstance().beginWith(myWorkRequest).enqueue()
    }

    private fun handleNow() {
        Log.e(TAG, "Short lived task is done.")
    }

    // Only logs the call; the token is not sent anywhere.
    private fun sendRegistrationToServer(token: String) {
        Log.e(TAG, "sendRegistrationTokenToServer()")
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private fun sendNotification(messageBody: String) {
        val intent = Intent(this, MenuActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // FLAG_CLEAR_TOP brings an existing MenuActivity forward and closes the activities above
        // it. FLAG_ONE_SHOT lets the intent fire only once.
        val pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
            PendingIntent.FLAG_ONE_SHOT)

        // The same id is used for the builder and for the channel created below. On Oreo and
        // later, a notification on a channel that doesn't exist isn't shown.
        val channelId = getString(R.string.weekly_notification)
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(getString(R.string.app_name))
            .setContentText(messageBody)
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setContentIntent(pendingIntent)

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists doesn't reset its user settings, so this
            // can run for every notification.
            val channel = NotificationChannel(channelId,
                "Channel human readable title",
                NotificationManager.IMPORTANCE_DEFAULT)
            notificationManager.createNotificationChannel(channel)
        }

        // The fixed id 0 makes each new notification replace the previous one instead of stacking.
        notificationManager.notify(0, notificationBuilder.build())
    }

    companion object {

        private const val TAG = "KERMAD"
    }
}
