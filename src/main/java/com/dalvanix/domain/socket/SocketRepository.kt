/*
 * Contract for a socket repository: disconnecting, sending device units, and exposing message and
 * lifecycle-event flows.
 */
package com.dalvanix.domain.socket

import com.dalvanix.base.model.WebSocketsMessage
import kotlinx.coroutines.flow.Flow
import ua.naiksoftware.stomp.dto.LifecycleEvent

interface SocketRepository {

  fun disconnect()
  fun addDevices(units: String)
  fun getMessages(): Flow<WebSocketsMessage?>
  fun getLifecycleEvents(): Flow<LifecycleEvent.Type?>
  fun dispose()

}
