package linx.lib.model.solicitacao;

import org.json.JSONObject;

/**
 * Service type offered in the check-in (e.g. "CM").
 */
public class TipoServico {
	private final String codigoTipoServico;

	public TipoServico(JSONObject objeto) {
		codigoTipoServico = objeto.optString("CodigoTipoServico");
	}

	public String getCodigoTipoServico() {
		return codigoTipoServico;
	}
}
