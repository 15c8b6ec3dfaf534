/*
 * Holds one photo evidence for a vehicle part and moves it between JSON, Android Parcels and plain
 * fields. The JSON constructor needs each of the six keys in EvidenciaKeys and throws
 * JSONException on the first one missing. toJson writes those same keys back, while toJsonManter
 * writes only the sequence and the photo path. The Parcel constructor and writeToParcel carry the
 * sequence, observation, part code, part description, photo path and camera flag, and both must
 * keep that order. The demo photo path and the checklist flag appear in neither format and are set
 * only through constructors and setters.
 */
package linx.lib.model.oficina.evidencia;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class Evidencia implements Parcelable {

	public static final int TIPO_VEICULO_ASSINATURA = 9;
	public static final int TIPO_VEICULO_ASSINATURA_CONSULTOR = 10;
	private int sequenciaEvidencia;
	private String observacao;
	private int codigoChecklist;
	private int codigoParteVeiculo;
	private String descricaoParteVeiculo;
	private String caminhoFoto;
	private String caminhoFotoDemo;
	private long idFoto;
	private boolean camera;
	private boolean checklist;

	public Evidencia() {

	}
	
	public Evidencia(String observacao, String caminhoFoto) {
		this.observacao = observacao;
		this.caminhoFoto = caminhoFoto;
	}

	/**
	 * Builds an evidence that has no taken photo yet, so caminhoFoto stays null and idFoto and
	 * codigoChecklist stay 0 until set.
	 */
	public Evidencia(int sequenciaEvidencia, String observacao, String descricaoParteVeiculo, int codigoParteVeiculo, String caminhoFotoDemo, boolean isCamera) {
		this.sequenciaEvidencia = sequenciaEvidencia;
		this.observacao = observacao;
		this.descricaoParteVeiculo = descricaoParteVeiculo;
		this.codigoParteVeiculo = codigoParteVeiculo;
		this.caminhoFotoDemo = caminhoFotoDemo;
		this.camera = isCamera;
	}

	/**
	 * Each key is checked with has() before it is read, so a missing key fails with a message
	 * naming it. A value present but not readable as the needed type still throws JSONException
	 * from the getter.
	 */
	public Evidencia(JSONObject object) throws JSONException {
		if (!object.has(EvidenciaKeys.SEQUENCIA_EVIDENCIA)) {
			throw new JSONException("Missing key: \"" + EvidenciaKeys.SEQUENCIA_EVIDENCIA + "\".");
		} else {
			setSequenciaEvidencia(object.getInt(EvidenciaKeys.SEQUENCIA_EVIDENCIA));
		}

		if (!object.has(EvidenciaKeys.OBSERVACAO)) {
			throw new JSONException("Missing key: \"" + EvidenciaKeys.OBSERVACAO + "\".");
		} else {
			setObservacao(object.getString(EvidenciaKeys.OBSERVACAO));
		}

		if (!object.has(EvidenciaKeys.CODIGO_PARTE_VEICULO)) {
			throw new JSONException("Missing key: \"" + EvidenciaKeys.CODIGO_PARTE_VEICULO + "\".");
		} else {
			setCodigoParteVeiculo(object.getInt(EvidenciaKeys.CODIGO_PARTE_VEICULO));
		}

		if (!object.has(EvidenciaKeys.CAMINHO_FOTO)) {
			throw new JSONException("Missing key: \"" + EvidenciaKeys.CAMINHO_FOTO + "\".");
		} else {
			setCaminhoFoto(object.getString(EvidenciaKeys.CAMINHO_FOTO));
		}

		if (!object.has(EvidenciaKeys.FOTO_ID)) {
			throw new JSONException("Missing key: \"" + EvidenciaKeys.FOTO_ID + "\".");
		} else {
			setIdFoto(object.getLong(EvidenciaKeys.FOTO_ID));
		}

		if (!object.has(EvidenciaKeys.ID_CHECKLIST)) {
		    throw new JSONException("Missing key: \"" + EvidenciaKeys.ID_CHECKLIST + "\".");
        } else {
            // The checklist id is read as text. An empty string becomes 0, and "15" becomes 15.
            // Text that is not a number makes Integer.parseInt throw NumberFormatException, not
            // JSONException.
            if (!object.getString(EvidenciaKeys.ID_CHECKLIST).isEmpty())
                setCodigoChecklist(Integer.parseInt(object.getString(EvidenciaKeys.ID_CHECKLIST)));
            else
                setCodigoChecklist(0);
		}
	}

	public boolean isChecklist() {
		return checklist;
	}

	public void setChecklist(boolean checklist) {
		this.checklist = checklist;
	}

	public int getSequenciaEvidencia() {
		return sequenciaEvidencia;
	}

	public void setSequenciaEvidencia(int sequenciaEvidencia) {
		this.sequenciaEvidencia = sequenciaEvidencia;
	}

	public String getObservacao() {
		return observacao;
	}

	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}

	public int getCodigoChecklist() {
		return codigoChecklist;
	}

	public void setCodigoChecklist(int codigoChecklist) {
		this.codigoChecklist = codigoChecklist;
	}

	public int getCodigoParteVeiculo() {
		return codigoParteVeiculo;
	}

	public void setCodigoParteVeiculo(int codigoParteVeiculo) {
		this.codigoParteVeiculo = codigoParteVeiculo;
	}

	public String getDescricaoParteVeiculo() {
		return descricaoParteVeiculo;
	}

	public void setDescricaoParteVeiculo(String descricaoParteVeiculo) {
		this.descricaoParteVeiculo = descricaoParteVeiculo;
	}

	public String getCaminhoFoto() {
		return caminhoFoto;
	}

	public void setCaminhoFoto(String caminhoFoto) {
		this.caminhoFoto = caminhoFoto;
	}

	public String getCaminhoFotoDemo() {
		return caminhoFotoDemo;
	}

	public void setCaminhoFotoDemo(String caminhoFotoDemo) {
		this.caminhoFotoDemo = caminhoFotoDemo;
	}
	
	public long getIdFoto() {
		return idFoto;
	}
	
	public void setIdFoto(long idFoto) {
		this.idFoto = idFoto;
	}

	public boolean isCamera() {
		return camera;
	}

	public void setCamera(boolean camera) {
		this.camera = camera;
	}

	/**
	 * Reads the values in exactly the order writeToParcel writes them; reordering either side
	 * shifts every later field. Fields not in the parcel keep their defaults of 0, null or false.
	 * Any nonzero camera byte gives true.
	 */
	protected Evidencia(Parcel in) {
		sequenciaEvidencia = in.readInt();
		observacao = in.readString();
		codigoParteVeiculo = in.readInt();
		descricaoParteVeiculo = in.readString();
		caminhoFoto = in.readString();
        camera = in.readByte() != 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(sequenciaEvidencia);
		dest.writeString(observacao);
		dest.writeInt(codigoParteVeiculo);
		dest.writeString(descricaoParteVeiculo);
		dest.writeString(caminhoFoto);
		dest.writeByte((byte) (camera ? 1 : 0));
	}

	@SuppressWarnings("unused")
	public static final Parcelable.Creator<Evidencia> CREATOR = new Parcelable.Creator<Evidencia>() {
		@Override
		public Evidencia createFromParcel(Parcel in) {
			return new Evidencia(in);
		}

		@Override
		public Evidencia[] newArray(int size) {
			return new Evidencia[size];
		}
	};
	
	/**
	 * Writes the sequence, observation, part code, photo path, idFoto and the checklist id, every
	 * key the JSON constructor requires.
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject object = new JSONObject();
		object.put(EvidenciaKeys.SEQUENCIA_EVIDENCIA, sequenciaEvidencia);
		object.put(EvidenciaKeys.OBSERVACAO, observacao);
		object.put(EvidenciaKeys.CODIGO_PARTE_VEICULO, codigoParteVeiculo);
		object.put(EvidenciaKeys.CAMINHO_FOTO, caminhoFoto);
		object.put(EvidenciaKeys.FOTO_ID, idFoto);
		// codigoChecklist goes out as a number. The JSON constructor reads it with getString,
		// which coerces the number to text, then parses it, so a value of 0 round-trips as "0" and
		// back to 0.
		object.put(EvidenciaKeys.ID_CHECKLIST, codigoChecklist);
		return object;
	}
	
	/**
	 * The result lacks the observation, part code, photo id and checklist keys, so passing it to
	 * the JSON constructor throws JSONException.
	 */
	public JSONObject toJsonManter() throws JSONException {
		JSONObject object = new JSONObject();
		object.put(EvidenciaKeys.SEQUENCIA_EVIDENCIA, sequenciaEvidencia);
		object.put(EvidenciaKeys.CAMINHO_FOTO, caminhoFoto);
		return object;
	}

	@Override
	public String toString() {
		return "Evidencia [sequenciaEvidencia=" + sequenciaEvidencia + ", observacao=" + observacao + ", codigoChecklist=" + codigoChecklist
				+ ", codigoParteVeiculo=" + codigoParteVeiculo + ", descricaoParteVeiculo=" + descricaoParteVeiculo + ", caminhoFoto=" + caminhoFoto
				+ ", camera=" + camera + "]";
	}

	/**
	 * The JSON field names shared by the constructor and toJson, so renaming one changes both
	 * reading and writing. codigoChecklist travels under the key "IdItemCheckin".
	 */
	private static class EvidenciaKeys {
		public static final String SEQUENCIA_EVIDENCIA = "SequenciaEvidencia";
		public static final String OBSERVACAO = "Observacao";
		public static final String CODIGO_PARTE_VEICULO = "CodigoParteVeiculo";
		public static final String CAMINHO_FOTO = "CaminhoFoto";
		public static final String FOTO_ID = "IdFoto";
		public static final String ID_CHECKLIST = "IdItemCheckin";
	}
}
