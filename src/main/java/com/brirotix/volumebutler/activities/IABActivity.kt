/*
 * An abstract activity that binds to the Play in-app billing service, checks whether the
 * "unlocked_all" item is owned, and can start its purchase. onStart binds the service. Once it
 * connects, BillingConnection stores the service interface and queries purchases, reporting the
 * outcome through setPremiumAccess, which subclasses implement. launchPurchaseFlow fetches a buy
 * intent and launches it, and the purchase result comes back in onActivityResult. onStop unbinds
 * the service and onDestroy cancels any running jobs.
 */
package com.brirotix.volumebutler.activities

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.support.v7.app.AppCompatActivity
import com.android.vending.billing.IInAppBillingService
import com.brirotix.volumebutler.resource.weave.WeaveCoroutine
import com.brirotix.volumebutler.resource.weave.catch_
import com.brirotix.volumebutler.resource.weave.tryWeave
import com.brirotix.volumebutler.utils.Logger

abstract class IABActivity : AppCompatActivity() {

    /**
     * Kept so onDestroy can cancel the job.
     */
    private var purchaseJob: WeaveCoroutine? = null
    private var premiumJob: WeaveCoroutine? = null
    /**
     * Null until the service connects and again after it disconnects; every call goes through ?.,
     * so a missing service yields a null bundle and nothing further happens.
     */
    private var billingService: IInAppBillingService? = null

    abstract fun setPremiumAccess(premium: Boolean)

    private val billingConnection = BillingConnection()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == BILLING_REQUEST_CODE) {
            when (resultCode) {
                // Result codes other than these two leave premium access unchanged.
                RESULT_OK -> {
                    Logger.log("Result for ads are RESULT_OK")
                    setPremiumAccess(true)
                }
                RESULT_CANCELED -> {
                    Logger.log("Result for ads are RESULT_CANCELED")
                    setPremiumAccess(false)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        purchaseJob?.cancel()
        premiumJob?.cancel()
    }

    override fun onStart() {
        super.onStart()
        val billingIntent = Intent("com.android.vending.billing.InAppBillingService.BIND")
        billingIntent.`package` = "com.android.vending"
        try {
            // A failed bind is only logged, so billingService stays null and later queries do
            // nothing.
            this.bindService(billingIntent, billingConnection, Context.BIND_AUTO_CREATE)
        } catch (e: Exception) {
            Logger.error("could not bind to Play Services")
        }
    }

    override fun onStop() {
        try {
            // unbindService throws when the connection was never registered, for example after a
            // failed bind in onStart, so the exception is caught here.
            unbindService(billingConnection)
        } catch (e: Exception) {
            Logger.log("iab dispose exception")
        }
        super.onStop()
    }

    private inner class BillingConnection : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            billingService = IInAppBillingService.Stub.asInterface(service)
            // The purchase check runs only after the connection is up, so billingService is set
            // before the query uses it.
            udaQueryPurchase()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            billingService = null
        }
    }

    private fun udaQueryPurchase() {
        premiumJob = tryWeave {
            // Assigned inside the background block and read after it finishes.
            var ownedItems: Bundle? = null
            inBackground {
                val bundle = Bundle()
                val skuList = ArrayList<String>()
                skuList.add("unlocked_all")
                bundle.putStringArrayList("ITEM_ID_LIST", skuList)
                // The arguments are the billing API version 3, this app's package, item type
                // "inapp" and a null continuation token.
                ownedItems = billingService?.getPurchases(3,
                        packageName, "inapp", null)
            }
            ownedItems?.let {
                // A non-zero response code changes nothing.
                if (it.getInt("RESPONSE_CODE") == 0) { // successful query
                    val appList = it.getStringArrayList("INAPP_PURCHASE_ITEM_LIST")
                    // A missing list counts as not owned.
                    if (appList != null && appList.contains("unlocked_all")) {
                        setPremiumAccess(true)
                        Logger.log("User purchased premium access")
                    } else {
                        setPremiumAccess(false)
                        Logger.log("User DOES NOT HAVE premium access")
                    }
                }
            }
        }.catch_ { Logger.error("ERROR querying purchase: ${it.message}") }
    }

    fun launchPurchaseFlow() {
        purchaseJob = tryWeave {
            var buyIntentBundle: Bundle? = null
            inBackground {
                buyIntentBundle = billingService?.getBuyIntent(3,
                        packageName, "unlocked_all", "inapp", null)
            }
            buyIntentBundle?.let {
                // A null intent is logged as an already-purchased product rather than treated as
                // an error.
                val pendingIntent = it.getParcelable<PendingIntent>("BUY_INTENT")
                try {
                    pendingIntent?.let {
                        // The result returns to onActivityResult under BILLING_REQUEST_CODE.
                        this@IABActivity.startIntentSenderForResult(it.intentSender,
                                BILLING_REQUEST_CODE, Intent(), 0, 0, 0)
                    } ?: Logger.log("User probably already purchased the product.")
                } catch (e: IntentSender.SendIntentException) {
                    Logger.log("sendIntentException for LaunchPurchaseFlow: $e")
                }
            }
        }.catch_ { Logger.error("ERROR making purchase: ${it.message}") }
    }

    companion object {
        /**
         * onActivityResult uses this code to tell billing results apart from other activity
         * results.
         */
        private const val BILLING_REQUEST_CODE = 1001
    }
}
