/*
 * Sets Logger's private static treeArray by reflection for one block. Afterwards it always leaves
 * an empty array, even if the block throws.
 */
package testutil

import app.logging.Logger

/** Runs block with tree as the Logger's only tree (the app plants none itself), then removes it. */
fun <T> withLogTree(tree: Logger.LogTree, block: () -> T): T {
    val trees = Logger::class.java.getDeclaredField("treeArray").apply { isAccessible = true }
    trees.set(null, arrayOf(tree))
    try {
        return block()
    } finally {
        trees.set(null, emptyArray<Logger.LogTree>())
    }
}
