/*
 * Turns method arguments into one comma-separated string, wrapping strings in single quotes and
 * lists in square brackets.
 */
package app.argformat

object ArgsFormatter {
    private const val COMMA = ","
    private const val LIST_OPEN = "["
    private const val LIST_CLOSE = "]"

    private fun formatElement(elem: Any?): String {
        return if (elem is String) {
            "'" + elem + "'"
        } else {
            // A null argument becomes the text null.
            elem.toString()
        }
    }

    private fun formatList(list: List<*>): String {
        // Each element gets a trailing comma and the last one is removed, so listOf(1, "a") gives
        // [1,'a'] and an empty list gives [].
        val elems = list.fold(LIST_OPEN) { acc, elem ->
            acc + formatElement(elem) + COMMA
        }
        return elems.removeSuffix(COMMA) + LIST_CLOSE
    }

    fun toList(vararg items: Any?): List<Any?> = listOf(*items)

    fun joinArgs(methodArgs: List<Any?>): String = methodArgs.fold("") { acc, arg ->
        acc + when (arg) {
            is List<*> -> formatList(arg)
            else -> formatElement(arg)
        } + COMMA
    }.removeSuffix(COMMA)
}
