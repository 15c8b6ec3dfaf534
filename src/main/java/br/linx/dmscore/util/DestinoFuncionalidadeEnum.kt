package br.linx.dmscore.util

/**
 * Which screen the OS list opens on a tap. No value means the OS valuation screen.
 */
enum class DestinoFuncionalidadeEnum {
    FichaComplementar,
    ApontamentoServicos
}
