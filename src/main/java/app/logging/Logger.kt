package app.logging

object Logger {
  /** Forwards every call to all planted trees.  */
  class LogForwarder : LogTree() {
    /**
     * Sends each message to every tree in the current snapshot. With no trees planted, the call
     * does nothing.
     */
    override fun log(message: String?, vararg args: Any?) {
      for (tree in trees) {
        tree.log(message, *args)
      }
    }

    override fun logWarning(t: Throwable?) {
      for (tree in trees) {
        tree.logWarning(t)
      }
    }

    override fun logError(t: Throwable?) {
      for (tree in trees) {
        tree.logError(t)
      }
    }
  }

  /** Log tree API.  */
  abstract class LogTree {
    private val tag = ThreadLocal<String>()

    /**
     * Logging
     *
     * @param message logging text
     * @param args logging arguments
     */
    abstract fun log(message: String?, vararg args: Any?)

    /**
     * Logging warnings and exceptions
     *
     * @param t log throwable
     */
    abstract fun logWarning(t: Throwable?)

    /**
     * Logs a throwable at error level. t may be null.
     */
    abstract fun logError(t: Throwable?)
  }

  /** All planted trees.  */
  private val plantedTrees = ArrayList<LogTree>()

  /** Set of currently planted trees.  */
  @Volatile
  private var treeArray: Array<LogTree> = emptyArray()

  @JvmField
  val delegate = LogForwarder()

  /**
   * Returns the volatile array snapshot, so callers iterate without locking. A newly assigned
   * array does not affect a loop already running.
   */
  @JvmStatic
  val trees: Array<LogTree>
    get() = treeArray

  /** Log a message.  */
  @JvmStatic
  fun logMessage(message: String?, vararg args: Any?) {
    delegate.log(message, *args)
  }

  /** Log warning with the delegate tree.  */
  @JvmStatic
  fun logWarning(t: Throwable?) {
    delegate.logWarning(t)
  }

  /** Log error with the delegate tree.  */
  @JvmStatic
  fun logError(t: Throwable?) {
    delegate.logError(t)
  }
}
