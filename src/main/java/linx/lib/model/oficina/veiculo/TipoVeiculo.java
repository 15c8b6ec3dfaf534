package linx.lib.model.oficina.veiculo;

import java.util.List;

import org.json.JSONObject;

/**
 * A vehicle type code with the vehicle part its evidences are filed under.
 */
public class TipoVeiculo {
	private final int codigoTipoVeiculo;
	private final int codigoParteVeiculo;

	public TipoVeiculo(JSONObject objeto) {
		codigoTipoVeiculo = objeto.optInt("CodigoTipoVeiculo");
		codigoParteVeiculo = objeto.optInt("CodigoParteVeiculo");
	}

	/**
	 * Part code of the given vehicle type in the list, or 0 when the list lacks it.
	 */
	public static int getCodigoParteVeiculo(List<TipoVeiculo> tipos, int codigoTipoVeiculo) {
		if (tipos != null)
			for (TipoVeiculo tipo : tipos)
				if (tipo.codigoTipoVeiculo == codigoTipoVeiculo)
					return tipo.codigoParteVeiculo;
		return 0;
	}
}
