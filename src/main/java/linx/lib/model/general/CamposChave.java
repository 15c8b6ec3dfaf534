/*
 * Immutable code and description pair passed between components as a Parcelable. writeToParcel and
 * CREATOR must keep the same field order.
 */
package linx.lib.model.general;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A code with its description, such as an observation option offered for an evidence.
 */
public class CamposChave implements Parcelable {
	private final String codigo;
	private final String descricao;

	public CamposChave(String codigo, String descricao) {
		this.codigo = codigo;
		this.descricao = descricao;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// codigo is written first and descricao second; createFromParcel reads them back in that
		// order.
		dest.writeString(codigo);
		dest.writeString(descricao);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<CamposChave> CREATOR = new Creator<CamposChave>() {
		@Override
		public CamposChave createFromParcel(Parcel source) {
			// Java evaluates arguments left to right, so the first readString fills codigo.
			return new CamposChave(source.readString(), source.readString());
		}

		@Override
		public CamposChave[] newArray(int size) {
			return new CamposChave[size];
		}
	};
}
