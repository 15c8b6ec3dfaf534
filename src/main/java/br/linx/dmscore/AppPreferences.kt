package br.linx.dmscore

/**
 * Process-wide logging and SQL-monitor flags, copied in from the settings screen.
 */
object AppPreferences {
    @JvmStatic
    var report_log: Boolean? = null

    @JvmStatic
    var warning_log: Boolean? = null

    @JvmStatic
    var failure_log: Boolean? = null

    @JvmStatic
    var monitor_sql: Boolean? = null

    @JvmStatic
    var id_seq_monitor_sql: Int? = null
}
