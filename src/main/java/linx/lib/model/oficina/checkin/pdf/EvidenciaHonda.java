/*
 * The request body is built through setters and then toJson. filial must be set first or toJson
 * throws NullPointerException, while a null marker list is sent as an empty array. Each marker is
 * serialized by its own toJson, so its evidences travel with it.
 */
package linx.lib.model.oficina.checkin.pdf;

import java.util.List;

import linx.lib.model.empresaRevenda.Filial;
import linx.lib.model.oficina.checkin.EvidenciaMarcacao;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Body of INCLUIR_EVIDENCIA: the whole marker list of a check-in's sketch.
 */
public class EvidenciaHonda {
	/**
	 * Sent as "NroCheckin"; 0 when never set.
	 */
	private int checkin;
	private List<EvidenciaMarcacao> evidenciaList;
	private Filial filial;

	public void setCheckin(int checkin) {
		this.checkin = checkin;
	}

	public void setEvidenciaList(List<EvidenciaMarcacao> evidenciaList) {
		this.evidenciaList = evidenciaList;
	}

	public void setFilial(Filial filial) {
		this.filial = filial;
	}

	public JSONObject toJson() throws JSONException {
		JSONArray marcacoes = new JSONArray();
		if (evidenciaList != null)
			for (EvidenciaMarcacao marcacao : evidenciaList)
				marcacoes.put(marcacao.toJson());
		return new JSONObject().put("Filial", filial.toJsonObject()).put("NroCheckin", checkin).put("Marcacoes", marcacoes);
	}
}
