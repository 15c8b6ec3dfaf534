/*
 * Builds AssinaturaConfig values whose folder under external storage and file name fix where
 * AssinaturaTools writes each signature JPEG.
 */
package br.linx.dmscore.util.assinatura

/**
 * Factory of the pad configurations: each screen's signature gets its own type and file.
 */
class CreateAssinaturaConfig {

  /**
   * A null number gives the file assinatura_romaneio_null.jpg, so every romaneio without a number
   * shares one file.
   */
  fun createRomaneio(numeroRomaneio: Long?) =
      AssinaturaConfig(TypeAssinatura.ROMANEIO, "honda-mobile/romaneio", "assinatura_romaneio_$numeroRomaneio.jpg")

  /**
   * The consultant and customer summaries share honda-mobile/checkins/<checkin>, so the caller's
   * fileName must differ to keep both files.
   */
  fun createResumoConsultor(checkin: Int, fileName: String) =
      AssinaturaConfig(TypeAssinatura.RESUMO_CONSULTOR, "honda-mobile/checkins/$checkin", fileName)

  fun createResumoCliente(checkin: Int, fileName: String) =
      AssinaturaConfig(TypeAssinatura.RESUMO_CLIENTE, "honda-mobile/checkins/$checkin", fileName)

  /**
   * For os 123 this gives honda-mobile/inspecao/123/assinatura_tecnico_123.jpg; the OS's four
   * inspection signatures share that folder, told apart by prefix.
   */
  fun createAssinaturaTecnicoInspecao(os: Int) =
      AssinaturaConfig(TypeAssinatura.TECNICO_INSPECAO, "honda-mobile/inspecao/$os", "assinatura_tecnico_$os.jpg")

  fun createAssinaturaClienteInspecao(os: Int) =
      AssinaturaConfig(TypeAssinatura.CLIENTE_INSPECAO, "honda-mobile/inspecao/$os", "assinatura_cliente_$os.jpg")

  /**
   * The management-sheet inspector and technician get their own types and prefixes, so they don't
   * overwrite the inspection files of the same OS.
   */
  fun createHondaAssinaturaInspetorFichaGerenciamento(os: Int) =
      AssinaturaConfig(TypeAssinatura.INSPETOR_FICHA_GERENCIAMENTO, "honda-mobile/inspecao/$os", "assinatura_inspetor_ficha_$os.jpg")

  fun createHondaAssinaturaTecnicoFichaGerenciamento(os: Int) =
      AssinaturaConfig(TypeAssinatura.TECNICO_FICHA_GERENCIAMENTO, "honda-mobile/inspecao/$os", "assinatura_tecnico_ficha_$os.jpg")
}
