/*
 * Wraps one STOMP-over-WebSocket client. connectToSocket builds the client and exposes its
 * lifecycle events as a Flow, and must run before the other methods, which read the lateinit
 * client it assigns. send writes to destinations tagged with this instance's random suffix, and
 * subscribeSocketTopic parses frames from the matching topic. Both flows bridge RxJava callbacks
 * into a callbackFlow, emit null first, and retry up to five times.
 */
package com.dalvanix.domain.socket

import android.annotation.SuppressLint
import android.util.Log
import com.dalvanix.base.model.WebSocketsMessage
import com.google.gson.Gson
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.retry
import kotlinx.coroutines.runBlocking
import ua.naiksoftware.stomp.Stomp
import ua.naiksoftware.stomp.StompClient
import ua.naiksoftware.stomp.dto.LifecycleEvent
import java.security.SecureRandom
import kotlin.random.asKotlinRandom

@SuppressLint("LogNotTimber")
class StompClientHandler {
    private lateinit var stompClient: StompClient
    /**
     * Counts ERROR and CLOSED events since the last OPENED. It lives on the instance, so a new
     * connectToSocket call does not reset it.
     */
    private var attemptCount = 0
    private val gson = Gson()
    private val alphabet = ('a'..'z') + ('A'..'Z')
    private val secureRandom = SecureRandom().asKotlinRandom()
    // Random 12-letter suffix identifying this client's send destination and topic
    private val sessionSuffix = List(12) { alphabet.random(secureRandom) }.joinToString("")

    fun connectToSocket(): Flow<LifecycleEvent.Type?> {
        val socketUrl = "wss://socket-server.example/socket/websocket"
        // Replaces the shared client on every call. Retries reuse this instance because it is
        // built outside the callbackFlow block.
        stompClient = Stomp.over(Stomp.ConnectionProvider.OKHTTP, socketUrl)

        var attempt = 0
        return callbackFlow {
            // Emitting null first gives a collector a value before any lifecycle event arrives.
            send(null)
            // Kept here so awaitClose disconnects the client this flow built, even after a later
            // call reassigns stompClient.
            val client = stompClient
            val subscription = stompClient.lifecycle().subscribe(
                {
                    when (it.type) {
                        LifecycleEvent.Type.OPENED -> {
                            attemptCount = 0
                            stompClient.withClientHeartbeat(60000).withServerHeartbeat(60000);
                            stompClient.sendRaw("CONNECT\n" +
                                              "accept-version:1.1,1.0\n" +
                                              "heart-beat:1000000,1000000\n" +
                                              "\n\u0000")
                            Log.d("StompClient", "Stomp connection opened")
                        }
                        LifecycleEvent.Type.ERROR -> {
                            Log.e("StompClient", "Stomp connection error", it.exception)
                            attemptCount++
                            disconnect()
                        }
                        LifecycleEvent.Type.CLOSED -> {
                            Log.d("StompClient", "Stomp connection closed")
                            attemptCount++
                        }
                        LifecycleEvent.Type.FAILED_SERVER_HEARTBEAT -> {
                            Log.d("StompClient", "Stomp failed server heartbeat")
                        }

                        else -> {}
                    }
                    // attemptCount is reset when a connection opens, so lifecycle events stop
                    // being forwarded only after three ERROR or CLOSED events without an OPENED.
                    if (attemptCount < 3)
                        // runBlocking lets the non-suspending Rx callback call the suspending
                        // send, blocking that thread until the channel accepts the event. A failed
                        // send is only logged.
                        runBlocking {
                            try {
                                send(it.type)
                            } catch (e: Exception) {
                                Log.d("StompClient", "Stomp life cycle send exception", e)
                            }
                        }
                }, { error ->
                    Log.e("StompClient", "Stomp connection error", error)
                })
            try {
                // A retry re-runs this block with the same client, so connect is skipped if that
                // client is still connected.
                if (!stompClient.isConnected) {
                    Log.e("StompClient", "trying connect")
                    stompClient.connect()
                }
            } catch (e: Throwable) {
                e.localizedMessage?.let { Log.e("StompClient", it) }
            }
            // The collector is gone: this flow's subscription and client go with it.
            awaitClose {
                subscription.dispose()
                client.disconnect()
            }
        }.retry(5) {
            attempt++
            delay(1000)
            true
        }.catch { e ->
            e.localizedMessage?.let { Log.e("StompClient", it) }
        }.onCompletion { }
    }

    fun disconnect() {
        try {
            // This catch also absorbs the exception thrown when stompClient was never initialized.
            if (stompClient.isConnected) {
                stompClient.disconnect()
            }
        } catch (e: Exception) {
            Log.e("StompClient", "Stomp disconnect error")
        }
    }

    fun send(destination: String, data: String) {
        // The suffix is appended with no separator. The result is not awaited, and failures are
        // only logged.
        stompClient.send(destination + sessionSuffix, data).subscribe({ },
            {
                Log.e("StompClient", "Send Data Error")
            })
    }

    fun subscribeSocketTopic(): Flow<WebSocketsMessage?> {
        var attempt = 0
        return callbackFlow {
            send(null)
            // stompClient is read at collection time, so the topic belongs to whichever client was
            // assigned last.
            val subscription = stompClient.topic("/topic/" + sessionSuffix).subscribe(
                {
                    runBlocking {
                        try {
                            // A payload Gson cannot parse is logged and dropped, and the
                            // subscription keeps running.
                            send(gson.fromJson(it.payload, WebSocketsMessage::class.java))
                        } catch (e: Exception) {
                            Log.d("StompClient", "Stomp topic subscription exception", e)
                        }
                    }
                }, {
                    Log.d("StompClient", "Stomp topic subscription error", it)
                })
            awaitClose { subscription.dispose() }
        }.retry(5) {
            attempt++
            delay(1000)
            true
        }.catch { e ->
            e.localizedMessage?.let {
                Log.e("StompClient", it)
            }
        }
    }
}
