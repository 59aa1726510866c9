/*
 * Runs a started service that sends a list of ItemShare files to one node through WearSender, with
 * SharePresenter2 driving the transfer. start() packs the arguments into intent extras, and
 * onStartCommand reads them, builds the model, shows a foreground progress notification, registers
 * the cancel receiver and starts sharing. The service passes itself to the presenter and
 * implements ProgressView. Those callbacks either update the ongoing notification or end the
 * service through showFinishNotification. The fields set in onStartCommand (builder, fileCount,
 * nodeName, albumName, nodeId) must be filled before any callback arrives, because the callbacks
 * only read them.
 */
package org.dordalin.gallery.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.support.v4.app.NotificationCompat
import org.dordalin.gallery.R
import org.dordalin.gallery.activity.TransportFilesResultActivity
import org.dordalin.gallery.items.ItemShare
import org.dordalin.gallery.models.WearSender
import org.dordalin.gallery.presenters.SharePresenter2
import org.dordalin.gallery.transfer.ProgressView
import org.dordalin.liba.media.Logger

class TransferService : Service(), ProgressView {
    companion object {
        /**
         * The extra keys written here must match the keys onStartCommand reads, which uses !! on
         * each, so a missing key throws there.
         */
        fun start(context: Context, nodeID: String, nodeName: String, albumName: String, files: ArrayList<ItemShare>) {
            val args = Bundle()

            args.putString("ARG_ALBUM_NAME", albumName)
            args.putString("ARG_NODE_ID", nodeID)
            args.putString("ARG_NODE_NAME", nodeName)

            args.putParcelableArrayList("ARG_FILES", files)

            val intent = Intent(context, TransferService::class.java)
            intent.putExtras(args)

            context.startService(intent)
        }
    }

    private var builder: NotificationCompat.Builder? = null
    private var notificationManager: NotificationManager? = null
    /**
     * Total number of files, used as the denominator in the "file x of n" notification text.
     */
    private var fileCount = 0
    /**
     * Set only in the extras branch of onStartCommand, so reading it before a start with extras
     * throws.
     */
    private lateinit var model: WearSender
    private var presenter: SharePresenter2? = null
    private var nodeId = ""
    private var nodeName = ""
    /**
     * The ongoing notification uses this id and the finish notification uses id + 1. The final
     * notification therefore stays after stopForeground(true) removes the ongoing one.
     */
    private val notificationId = 1
    private var albumName = ""
    /**
     * Binding is not supported; the service is used only through startService.
     */
    override fun onBind(intent: Intent?): Nothing? {
        return null
    }

    override fun onCreate() {
        super.onCreate()

        Logger.log("Service created")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Only a start that carries extras runs a transfer. Without extras, 0 is returned and
        // nothing else happens.
        intent?.extras?.let { bundle ->
            nodeId = bundle.getString("ARG_NODE_ID")!!
            nodeName = bundle.getString("ARG_NODE_NAME")!!
            albumName = bundle.getString("ARG_ALBUM_NAME")!!
            val itemsList = bundle.getParcelableArrayList<ItemShare>("ARG_FILES")!!
            model = WearSender(this, itemsList, nodeId)
            fileCount = itemsList.size

            showForegroundNotification()
            // Registered here and unregistered in onDestroy once a presenter shows that a start
            // carried extras.
            registerCancelReceiver()

            presenter = SharePresenter2(this, model, albumName)

            presenter?.let {
                it.startSharing()
            }

            return@onStartCommand super.onStartCommand(intent, flags, startId)
        }

        return 0
    }

    /**
     * Receives the broadcast fired by the Cancel action of the progress notification and forwards
     * it to the presenter, if one exists.
     */
    private val cancelReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "org.dordalin.weargallery.CANCEL" -> {
                    presenter?.cancel()
                }
            }
        }
    }

    private fun registerCancelReceiver() {
        val filter = IntentFilter()
        filter.addAction("org.dordalin.weargallery.CANCEL")
        registerReceiver(cancelReceiver, filter)
    }

    /**
     * Channels exist only from API 26. Creating a channel with an existing id leaves it in place,
     * so both notification paths can call this.
     */
    private fun createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val name = getString(R.string.notification_name)
            val mChannel = NotificationChannel("Transfer", name, NotificationManager.IMPORTANCE_LOW)
            notificationManager.createNotificationChannel(mChannel)
        }
    }

    private fun showForegroundNotification() {
        createNotificationChannel()
        notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val cancelIntent = Intent("org.dordalin.weargallery.CANCEL")
        // FLAG_UPDATE_CURRENT reuses a matching PendingIntent and replaces its extras.
        val cancelPendingIntent = PendingIntent.getBroadcast(this, 12345, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT)

        builder = NotificationCompat.Builder(this, "Transfer")
                .apply {
                    addAction(R.drawable.ic_cancel, getString(R.string.cancel), cancelPendingIntent)
                    setContentTitle(getString(R.string.transfer_to, nodeName))
                    // Starts at "1 of fileCount" with an indeterminate bar, before any progress
                    // callback arrives.
                    setContentText(getString(R.string.send_file_progress, 1, fileCount))
                    setAutoCancel(false)
                    setOngoing(true)
                    setProgress(0, 0, true)
                }

        builder?.apply {
            setSmallIcon(android.R.drawable.stat_sys_upload)
            setGroup("UPLOAD")
        }

        // Promotes the service to the foreground, tying the ongoing notification to it.
        startForeground(notificationId, builder?.build())
    }

    /**
     * The progress value is a zero-based file index. For example, progress 2 with 5 files shows 3
     * of 5. The shared builder is reused, so the title and the Cancel action stay.
     */
    override fun setProgress(progress: Int) {
        builder?.apply {
            setContentText(getString(R.string.send_file_progress, progress + 1, fileCount))
            notificationManager?.notify(notificationId, build())
        }
    }

    override fun showCompleted() {
        val text = getString(R.string.transferComplited)
        // Only completion passes false, so no result activity is attached. Cancel, failure and
        // connect errors let a tap open TransportFilesResultActivity.
        showFinishNotification(text, false)
    }

    override fun showCanceled() {
        val text = getString(R.string.transferCanceled)
        showFinishNotification(text, true)
    }

    override fun showFailed() {
        val text = getString(R.string.transferError)
        showFinishNotification(text, true)
    }

    override fun showConnectError() {
        Logger.log("resultErrorConnect")
        val text = getString(R.string.errorConnect)
        showFinishNotification(text, true)
    }

    private fun showFinishNotification(text: String, withResult: Boolean) {
        Logger.log("Service initFinishNotification")

        // stopForeground(true) removes the ongoing notification. stopSelf only requests a stop,
        // and onDestroy runs later, so presenter is still set when it is read below.
        stopForeground(true)
        stopSelf()

        createNotificationChannel()

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val builder = NotificationCompat.Builder(this, "Transfer")
                .apply {
                    setContentTitle(text)
                    setContentText(getString(R.string.transfer_to, nodeName))
                    setAutoCancel(true)
                    setOngoing(false)

                    setSmallIcon(android.R.drawable.stat_sys_upload_done)

                    if (withResult) {
                        val intent = Intent(this@TransferService, TransportFilesResultActivity::class.java)

                        // Without a presenter or its items no finish notification is posted
                        val presenter = presenter ?: return
                        val items = presenter.collectItems() ?: return

                        intent.putExtra("ARG_FILES", items)
                        intent.putExtra("ARG_ALBUM_NAME", albumName)
                        intent.putExtra("ARG_NODE_NAME", nodeName)
                        intent.putExtra("ARG_NODE_ID", nodeId)

                        // NEW_TASK is required to start an activity from a service context.
                        // SINGLE_TOP reuses the result activity if it is already on top.
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent, so the new item
                        // list and names are delivered.
                        setContentIntent(PendingIntent.getActivity(this@TransferService, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT))
                    }
                }

        notificationManager.notify(notificationId + 1, builder.build())
    }

    override fun onDestroy() {
        // The receiver was registered only in the branch that also creates the presenter, so a
        // non-null presenter marks that registration.
        if (presenter != null) unregisterReceiver(cancelReceiver)

        presenter?.dispose()

        super.onDestroy()
    }
}
