package com.example.hondamobile.inspecao;

import android.net.Uri;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import linx.lib.model.general.EvidenciasAssinatura;
import linx.lib.model.general.QuemAssina;
import linx.lib.model.oficina.evidencia.EvidenciaMultipart;

/**
 * Signature evidences of the inspection screens.
 */
public class InspecaoUtils {

    /**
     * Builds the upload record of a signature and hands it to callback. When the server already
     * holds a signature with the same part code, its photo id and sequence are reused, so the
     * upload replaces it.
     */
    public static void createEvidenciaMultiPartAssinatura(List<EvidenciasAssinatura> listaAssinatura, String fileName, String pathFile,
                                                          int codigoParteVeiculo, int codigoTipoVeiculo, String observacao,
                                                          String descricaoParteVeiculo, int nroOS, Function1<EvidenciaMultipart, Unit> callback) {
        EvidenciaMultipart multipart = new EvidenciaMultipart();
        multipart.setImageName(fileName);
        multipart.setImageUri(Uri.parse(pathFile));
        multipart.setCodigoParteVeiculo(codigoParteVeiculo);
        multipart.setCodigoTipoVeiculo(codigoTipoVeiculo);
        multipart.setObservacao(observacao);
        multipart.setDescricaoParteVeiculo(descricaoParteVeiculo);
        multipart.setNroOS(nroOS);

        if (listaAssinatura != null) {
            for (EvidenciasAssinatura evidencia : listaAssinatura) {
                if (evidencia.getCodigoParte() == codigoParteVeiculo) {
                    multipart.setIdFoto(evidencia.getIdFoto());
                    multipart.setSequenciaEvidencia(evidencia.getSequenciaEvidencia());
                }
            }
        }

        callback.invoke(multipart);
    }

    /**
     * The signer whose part code is codigoParte, or null when none matches.
     */
    public static QuemAssina getQuemAssina(int codigoParte) {
        for (QuemAssina quemAssina : QuemAssina.values()) {
            if (quemAssina.getValor() == codigoParte) {
                return quemAssina;
            }
        }
        return null;
    }
}
