package br.linx.dmscore.util.assinatura

/**
 * The pad button the user pressed: GRAVA after the drawing was written to the config's file,
 * LIMPA after the drawing was erased.
 */
enum class AssinaturaClick {
  GRAVA,
  LIMPA
}
