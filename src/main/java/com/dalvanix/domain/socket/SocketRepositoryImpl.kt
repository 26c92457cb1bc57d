/*
 * Implements SocketRepository by forwarding socket calls to a StompClientHandler, which defaults
 * to the shared stompClientHandler instance. Device units are sent to the "/devices/add/"
 * destination. Messages come from the handler's topic subscription, and lifecycle events come from
 * its connect call. Only dispose() acts locally: it logs and then disposes the
 * CompositeDisposable.
 */
package com.dalvanix.domain.socket

import app.logging.Logger
import com.dalvanix.base.model.WebSocketData
import com.dalvanix.base.model.WebSocketsMessage
import io.reactivex.processors.BehaviorProcessor
import kotlinx.coroutines.flow.Flow
import io.reactivex.disposables.CompositeDisposable
import ua.naiksoftware.stomp.dto.LifecycleEvent

class SocketRepositoryImpl(
    sessionRepository: SessionRepository? = null,
    private val mStompClientHandler: StompClientHandler = stompClientHandler
) : SocketRepository {

  private val dataProcessor = BehaviorProcessor.create<WebSocketData>()
  private val messageProcessor = BehaviorProcessor.create<WebSocketsMessage>()
  private val disposables = CompositeDisposable()

  override fun disconnect() {
    mStompClientHandler.disconnect()
  }

  override fun addDevices(units: String) {
    mStompClientHandler.send("/devices/add/", units)
  }

  override fun getMessages(): Flow<WebSocketsMessage?> {
    return mStompClientHandler.subscribeSocketTopic()
  }

  override fun getLifecycleEvents(): Flow<LifecycleEvent.Type?> {
    return mStompClientHandler.connectToSocket()
  }


  override fun dispose() {
    Logger.logMessage("dispose():")
    // After this call, the CompositeDisposable stays disposed and disposes anything added to it at
    // once.
    disposables.dispose()
  }
}
