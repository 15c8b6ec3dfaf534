package br.linx.dmscore.util.print

/**
 * Root folder, under external storage, of the PDFs saved for printing.
 */
enum class PrintDirectory(val pasta: String) {
  MBB("linx-dms-mobile/mbb")
}
