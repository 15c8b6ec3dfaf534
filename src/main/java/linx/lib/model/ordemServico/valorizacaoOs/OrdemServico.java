/*
 * Read-only row of the OS search list, filled by Gson through the SerializedName keys rather than
 * by any constructor or setter. The getters return each value as the server sent it, all as text,
 * and a key absent from the JSON leaves its field null.
 */
package linx.lib.model.ordemServico.valorizacaoOs;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Summary of a service order as the OS search lists it. Total is money text in Real format
 * ("1.234,50"); status "A" marks an open order.
 */
public class OrdemServico implements Serializable {
    @SerializedName("CodigoOs")
    private String codigoOs;
    @SerializedName("NomeCliente")
    private String nomeCliente;
    @SerializedName("NomeConsultor")
    private String nomeConsultor;
    @SerializedName("Chassi")
    private String chassi;
    @SerializedName("Placa")
    private String placa;
    @SerializedName("AnoFabricacaoModelo")
    private String anoFabricacaoModelo;
    @SerializedName("Veiculo")
    private String veiculo;
    /**
     * Kept as text, not a number. TextFormatter.fromRealStringToDoubleString can turn a "1.234,50"
     * value into "1234.50" for parsing.
     */
    @SerializedName("Total")
    private String total;
    @SerializedName("Status")
    private String status;

    public String getCodigoOs() {
        return codigoOs;
    }

    public String getNomeCliente() {
        return nomeCliente;
    }

    public String getNomeConsultor() {
        return nomeConsultor;
    }

    public String getChassi() {
        return chassi;
    }

    public String getPlaca() {
        return placa;
    }

    public String getAnoFabricacaoModelo() {
        return anoFabricacaoModelo;
    }

    public String getVeiculo() {
        return veiculo;
    }

    public String getTotal() {
        return total;
    }

    public String getStatus() {
        return status;
    }
}
