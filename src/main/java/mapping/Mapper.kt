/*
 * One-way conversion contract, with the target type listed first.
 */
package mapping

/** Maps a value of type F to one of type T. */
interface Mapper<T, F> {
    fun map(from: F): T
}
