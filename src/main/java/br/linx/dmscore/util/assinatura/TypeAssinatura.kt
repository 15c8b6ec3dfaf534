package br.linx.dmscore.util.assinatura

/**
 * Which signature a pad collects; AssinaturaTools keeps the last file saved for each.
 */
enum class TypeAssinatura {
  ROMANEIO,
  RESUMO_CONSULTOR,
  RESUMO_CLIENTE,
  TECNICO_INSPECAO,
  CLIENTE_INSPECAO,
  INSPETOR_FICHA_GERENCIAMENTO,
  TECNICO_FICHA_GERENCIAMENTO
}
