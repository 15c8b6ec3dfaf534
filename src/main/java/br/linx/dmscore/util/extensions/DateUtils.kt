/*
 * Date extensions, exposed to Java as DateUtils, that format a date with one of the pattern
 * constants below. Each call builds a new SimpleDateFormat in the device's default locale, so no
 * formatter is shared between calls or threads.
 */
@file:JvmName("DateUtils")

package br.linx.dmscore.util.extensions

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

const val DATE_PATTERN = "dd/MM/yyyy"

const val TIME_PATTERN = ""

const val DATETIME_PATTERN = "dd/MM/yyyy - HH:mm"

const val DATETIME_PATTERN_EN = "yyyy-MM-dd'T'HH:mm:ss"

fun Date.toDateString() : String {
    val sdf = SimpleDateFormat(DATE_PATTERN, Locale.getDefault())
    return sdf.format(this)
}

fun Date.toDateTimeString() : String {
    val sdf = SimpleDateFormat(DATETIME_PATTERN, Locale.getDefault())
    return sdf.format(this)
}

fun Date.toTimeString() : String {
    val sdf = SimpleDateFormat(TIME_PATTERN, Locale.getDefault())
    return sdf.format(this)
}

fun Date.toDateTimeStringEn() : String {
    val sdf = SimpleDateFormat(DATETIME_PATTERN_EN, Locale.getDefault())
    return sdf.format(this)
}
