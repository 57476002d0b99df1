package com.talsaria.conjug

import android.os.Bundle
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.google.firebase.messaging.RemoteMessage
import com.talsaria.conjug.Utils.MyFirebaseMessagingService
import com.talsaria.conjug.Utils.MyWorker
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class MessagingTest {

    @Test
    fun aMessageRunsMyWorkerAndANewTokenIsOnlyLogged() {
        // As WorkManager's provider does when the app starts.
        WorkManager.initialize(context, Configuration.Builder().build())
        val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
        val work = { WorkManager.getInstance(context).getWorkInfosByTag(MyWorker::class.java.name).get() }

        service.onNewToken("token")
        assertEquals(listOf("Refreshed token", "sendRegistrationTokenToServer()"), ShadowLog.getLogsForTag("KERMAD").map { it.msg })
        assertEquals(0, work().size)

        service.onMessageReceived(RemoteMessage(Bundle().apply { putString("from", "sender") }))
        await { work().singleOrNull()?.state == WorkInfo.State.SUCCEEDED }
    }
}
