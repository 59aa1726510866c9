/*
 * Builds a wearable data-layer client on the application context and connects it, either blocking
 * the caller or lazily inside a Single.
 */
package org.dordalin.gallery.models

import android.content.Context
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.wearable.Wearable
import io.reactivex.Single

/**
 * The app's client of the wearable data layer.
 */
class WearClient(context: Context) {
    val client: GoogleApiClient = GoogleApiClient.Builder(context.applicationContext).addApi(Wearable.API).build()

    /**
     * Blocks until connected.
     */
    fun connect(): GoogleApiClient = client.apply { blockingConnect() }

    /**
     * Connects only when subscribed, on the subscriber's thread, and emits the same client each
     * time.
     */
    fun observeConnection(): Single<GoogleApiClient> = Single.fromCallable { connect() }
}
