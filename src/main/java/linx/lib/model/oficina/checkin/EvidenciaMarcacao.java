/*
 * A marker is either built empty and filled by setters, or parsed from JSON with getInt, getString
 * and getDouble, which throw when Id, Tipo, X or Y is missing. Only SequenciaEvidencia is
 * optional. toJson writes the same keys, so a marker round-trips, and it adds IsVideo and IdFoto
 * to each path.
 */
package linx.lib.model.oficina.checkin;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One damage marker on the vehicle sketch: its view id, damage type ("1".."9"), position and the
 * evidences attached to it.
 */
public class EvidenciaMarcacao {
	private int id;
	private String tipo;
	private float x;
	private float y;
	/**
	 * Never null; getSequenciaEvidencia returns this same list, so callers add evidences to it
	 * directly.
	 */
	private List<CaminhoFoto> sequenciaEvidencia = new ArrayList<>();

	public EvidenciaMarcacao() {
	}

	public EvidenciaMarcacao(JSONObject objeto) throws JSONException {
		id = objeto.getInt("Id");
		tipo = objeto.getString("Tipo");
		// Coordinates are read as double and narrowed to float, then widened back to double by
		// put. A value like 12.5 round-trips exactly; values a float cannot hold lose precision.
		x = (float) objeto.getDouble("X");
		y = (float) objeto.getDouble("Y");
		JSONArray caminhos = objeto.optJSONArray("SequenciaEvidencia");
		// Checking for null in the loop condition makes an absent key mean no evidences.
		for (int i = 0; caminhos != null && i < caminhos.length(); i++)
			sequenciaEvidencia.add(new CaminhoFoto(caminhos.getJSONObject(i)));
	}

	public JSONObject toJson() throws JSONException {
		JSONArray caminhos = new JSONArray();
		for (CaminhoFoto caminhoFoto : sequenciaEvidencia) {
			// CaminhoFoto.toJson leaves these two out; the marker needs them to reopen its videos.
			caminhos.put(caminhoFoto.toJson().put("IsVideo", caminhoFoto.isVideo()).put("IdFoto", caminhoFoto.getIdFoto()));
		}
		return new JSONObject().put("Id", id).put("Tipo", tipo).put("X", x).put("Y", y).put("SequenciaEvidencia", caminhos);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public List<CaminhoFoto> getSequenciaEvidencia() {
		return sequenciaEvidencia;
	}
}
