/*
 * Carries one evidence upload as a Multipart, together with the branch, check-in, vehicle part,
 * checklist item and order number it belongs to, so it can pass between Android components as a
 * Parcel. writeToParcel writes the inherited mode, image name and image URI first and then each of
 * its own fields. The Parcel constructor reads them back in that same order, so adding or moving a
 * field means changing both. Booleans travel as the ints 1 or 0, and a null image URI is written
 * as the empty Uri's text.
 */
package linx.lib.model.oficina.evidencia;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import linx.lib.model.general.ModoOperacao;
import linx.lib.model.general.Multipart;

public class EvidenciaMultipart extends Multipart implements Parcelable {

    private String codigoFilial;
    private int codigoCheckin;
	private int sequenciaEvidencia;
	private String observacao;
	private int codigoTipoVeiculo;
	private int codigoParteVeiculo;
	private String descricaoParteVeiculo;
	private int position;
	private boolean demo;
	private int codigoItemChecklist;
	private int positionChecklist;
	private int nroOS;
	private long idFoto;
	private boolean isVideo;
	
	public EvidenciaMultipart() {
		
	}
	
	public String getCodigoFilial() {
		return codigoFilial;
	}

	public int getCodigoCheckin() {
        return codigoCheckin;
    }

	public int getSequenciaEvidencia() {
		return sequenciaEvidencia;
	}

	public String getObservacao() {
		return observacao;
	}

	public int getCodigoItemChecklist() {
		return codigoItemChecklist;
	}

	public void setCodigoItemChecklist(int codigoItemChecklist) {
		this.codigoItemChecklist = codigoItemChecklist;
	}

    public int getPositionChecklist() {
        return positionChecklist;
    }

    public void setPositionChecklist(int positionChecklist) {
        this.positionChecklist = positionChecklist;
    }

	public int getCodigoTipoVeiculo() {
		return codigoTipoVeiculo;
	}

	public void setCodigoTipoVeiculo(int codigoTipoVeiculo) {
		this.codigoTipoVeiculo = codigoTipoVeiculo;
	}

	public int getCodigoParteVeiculo() {
		return codigoParteVeiculo;
	}

	public String getDescricaoParteVeiculo() {
		return descricaoParteVeiculo;
	}

	public int getPosition() {
		return position;
	}

	public void setCodigoFilial(String codigoFilial) {
		this.codigoFilial = codigoFilial;
	}

    public void setCodigoCheckin(int codigoCheckin) {
        this.codigoCheckin = codigoCheckin;
    }

	public void setSequenciaEvidencia(int sequenciaEvidencia) {
		this.sequenciaEvidencia = sequenciaEvidencia;
	}

	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}

	public void setCodigoParteVeiculo(int codigoParteVeiculo) {
		this.codigoParteVeiculo = codigoParteVeiculo;
	}

	public void setDescricaoParteVeiculo(String descricaoParteVeiculo) {
		this.descricaoParteVeiculo = descricaoParteVeiculo;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getNroOS() {
		return nroOS;
	}
	
	public void setNroOS(int nroOS) {
		this.nroOS = nroOS;
	}
	
	public long getIdFoto() {
		return idFoto;
	}
	
	public void setIdFoto(long idFoto) {
		this.idFoto = idFoto;
	}

	/**
	 * Runs the no-argument constructor first, then fills the inherited and own fields from the
	 * parcel. mode is rebuilt with ModoOperacao.fromString from the text that modo() wrote.
	 */
	public EvidenciaMultipart(Parcel in) {
		this();
		mode          = ModoOperacao.fromString(in.readString());
		imageName     = in.readString();
		// The writer never writes a null URI here, so parsing always gets text. An image that had
		// no URI comes back as an empty Uri, not as null.
		imageUri      = Uri.parse(in.readString());
		codigoFilial = in.readString();
        codigoCheckin = in.readInt();
		sequenciaEvidencia = in.readInt();
		observacao = in.readString();
		codigoTipoVeiculo = in.readInt();
		codigoParteVeiculo = in.readInt();
		descricaoParteVeiculo = in.readString();
		position = in.readInt();
		// demo and isVideo are true only when the int read is exactly 1, matching the 1 or 0
		// written.
		demo = in.readInt() == 1;
		codigoItemChecklist = in.readInt();
		positionChecklist = in.readInt();
		nroOS = in.readInt();
		idFoto = in.readLong();
		isVideo = in.readInt() == 1;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// mode must be set before parceling, because calling modo() on a null mode throws
		// NullPointerException.
		dest.writeString(mode.modo());
		dest.writeString(imageName);
		// A null URI is replaced by Uri.EMPTY, so the reader's Uri.parse always receives a string.
		dest.writeString((imageUri != null ? imageUri : Uri.EMPTY).toString());
		dest.writeString(codigoFilial);
        dest.writeInt(codigoCheckin);
		dest.writeInt(sequenciaEvidencia);
		dest.writeString(observacao);
		dest.writeInt(codigoTipoVeiculo);
		dest.writeInt(codigoParteVeiculo);
		dest.writeString(descricaoParteVeiculo);
		dest.writeInt(position);
		dest.writeInt(demo ? 1 : 0);
		dest.writeInt(codigoItemChecklist);
		dest.writeInt(positionChecklist);
		dest.writeInt(nroOS);
		// idFoto is written as a long and must be read with readLong. Reading it with readInt
		// would misalign isVideo after it.
		dest.writeLong(idFoto);
		dest.writeInt(isVideo ? 1 : 0);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Android uses this creator to rebuild EvidenciaMultipart objects and arrays through the
	 * public Parcel constructor.
	 */
	public static final Creator<EvidenciaMultipart> CREATOR = new Creator<EvidenciaMultipart>() {
		public EvidenciaMultipart[] newArray(int size) {
			return new EvidenciaMultipart[size];
		}

		@Override
		public EvidenciaMultipart createFromParcel(Parcel source) {
			return new EvidenciaMultipart(source);
		}
	};

	public boolean isDemo() {
		return demo;
	}

	public void setDemo(boolean demo) {
		this.demo = demo;
	}

	public boolean isVideo() {
		return isVideo;
	}

	public void setVideo(boolean isVideo) {
		this.isVideo = isVideo;
	}

	@Override
	public String toString() {
		return "EvidenciaMultipart [codigoFilial=" + codigoFilial + ", codigoCheckin=" + codigoCheckin + ", sequenciaEvidencia=" + sequenciaEvidencia
				+ ", observacao=" + observacao + ", codigoTipoVeiculo=" + codigoTipoVeiculo + ", codigoParteVeiculo=" + codigoParteVeiculo
				+ ", descricaoParteVeiculo=" + descricaoParteVeiculo + ", position=" + position + ", demo=" + demo 
                + ", codigoItemChecklist=" + codigoItemChecklist + ", positionChecklist=" + positionChecklist
				+ ", imageName=" + imageName + ", nroOS=" + nroOS + "]";
	}
	
}
