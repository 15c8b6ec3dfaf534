package linx.lib.model.general;

/**
 * Operation on an evidence, with the code it travels under in a Parcel.
 */
public enum ModoOperacao {
	INCLUIR("I"),
	ALTERAR("A"),
	EXCLUIR("E"),
	INCLUIR_CHECKLIST("IC"),
	ALTERAR_CHECKLIST("AC"),
	EXCLUIR_CHECKLIST("EC");

	private final String modo;

	ModoOperacao(String modo) {
		this.modo = modo;
	}

	public String modo() {
		return modo;
	}

	public static ModoOperacao fromString(String modo) {
		for (ModoOperacao m : values())
			if (m.modo.equals(modo))
				return m;
		return null;
	}
}
