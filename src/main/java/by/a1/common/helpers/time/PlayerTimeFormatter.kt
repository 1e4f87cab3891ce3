package by.a1.common.helpers.time

/**
 * Задумка была в том, чтобы минимизировать количество объектов, т.к. java.util.Formatter spawn object
 * while execute `String.format`.
 */
object PlayerTimeFormatter {

    private val builder = StringBuilder()

    fun format(totalSeconds: Int): String {
        val totalMinutes: Int = totalSeconds / 60
        val hours = totalMinutes / 60
        // For example, 3725 s gives "1:02:05" and 65 s gives "01:05". Hours are shown only when
        // nonzero and are not padded.
        val seconds = totalSeconds - (totalMinutes * 60)
        val minutes = totalMinutes - (hours * 60)
        builder.setLength(0)

        if (hours > 0) {
            builder.append(hours).append(':')
        }

        if (minutes < 10) builder.append('0')
        builder.append(minutes).append(':')

        if (seconds < 10) builder.append('0')
        builder.append(seconds)

        return builder.toString()
    }
}
