/*
 * Converts between strings and Date values through formatters shared in a companion object,
 * formats doubles as currency or percentage, and shrinks a ViewGroup by animated scale steps. Each
 * parse method returns null for null or blank text without calling its formatter. The date and
 * time format methods return an empty string for a null Date. The date, time and date-time
 * formatters are single instances shared by every caller.
 */
package br.linx.dmscore.util

import android.view.ViewGroup
import java.text.NumberFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Currency
import java.util.Date
import java.util.Locale

class ParseHelper {
    companion object {

        private val dateParser = SimpleDateFormat("dd/MM/yyyy", Locale("", ""))
        private val timeParser = SimpleDateFormat("", Locale("", ""))
        private val numberFormat =
            NumberFormat.getCurrencyInstance().apply { currency = Currency.getInstance("") }
        private val dateTimeParser = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale("", ""))

        @JvmStatic
        fun parseDate(date: String?): Date? {
            // Non-blank text that does not match dd/MM/yyyy throws ParseException.
            // SimpleDateFormat is lenient by default, so a day of 32 rolls over into the next
            // month instead of failing.
            return if (!date.isNullOrBlank()) dateParser.parse(date) else null
        }

        @JvmStatic
        fun formatDate(date: Date?): String {
            return date?.let { dateParser.format(it) }
                ?: ""
        }

        @JvmStatic
        @Throws(ParseException::class)
        fun parseTime(time: String?): Date? {
            return if (!time.isNullOrBlank()) timeParser.parse(time) else null
        }

        @JvmStatic
        fun formatTime(time: Date?): String {
            return time?.let { timeParser.format(it) }
                ?: ""
        }

        @JvmStatic
        fun parseDateTime(dateTime: String?): Date? {
            // The T between date and time must appear literally, and no zone is read, so the text
            // is taken in the formatter's default time zone.
            return if (!dateTime.isNullOrBlank()) dateTimeParser.parse(dateTime) else null
        }

        @JvmStatic
        fun formatCurrency(value: Double): String {
            return NumberFormat.getCurrencyInstance().apply {
                currency = Currency.getInstance("")
            }.format(value)
        }

        @JvmStatic
        fun formatPercentage(value: Double): String {
            // A percent instance multiplies by 100, so with exactly two fraction digits 0.1234
            // shows as 12.34 percent and 0.5 as 50.00 percent, using the locale's separators.
            return NumberFormat.getPercentInstance(Locale("", "")).apply {
                maximumFractionDigits = 2
                minimumFractionDigits = 2
            }.format(value)
        }

        /**
         * Scales the view down from [desiredScale] in steps of 0.1 until it fits
         * the given size; at a scale of 1 or below no further step is taken.
         */
        @JvmStatic
        fun ViewGroup.scale(height: Int, width: Int, desiredScale: Float) {
            // Inside the lambda, this.width and this.height are the view's current size, while
            // width and height are the parameters. The view animates only when both of its sides
            // exceed the scaled parameters; otherwise recall runs.
            val scope = { desiredScale: Float, recall : () -> Unit ->
                if (this.width > (width * desiredScale).toInt() && this.height > (height * desiredScale).toInt()){
                    animate().scaleX(desiredScale).scaleY(desiredScale)
                } else {
                    recall()
                }

            }
            // Example with a target of 100x100, a 120x120 view and a desiredScale of 1.3: 120 is
            // not above 130, and at 1.2 it is not above 120, so the recursion reaches 1.1, where
            // 120 > 110 and the view animates to 1.1.
            if (desiredScale > 1.0F) {
                scope(desiredScale) {
                    scale(height, width, desiredScale - 0.1F)
                }
            } else {
                scope(1F) { }
            }
        }
    }
}
