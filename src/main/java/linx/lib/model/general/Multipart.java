package linx.lib.model.general;

import android.net.Uri;

/**
 * What an upload form carries besides its own fields: the operation and the image.
 */
public abstract class Multipart {
	protected ModoOperacao mode;
	protected String imageName;
	protected Uri imageUri;

	public ModoOperacao getMode() {
		return mode;
	}

	public void setMode(ModoOperacao mode) {
		this.mode = mode;
	}

	public void setMode(String modo) {
		this.mode = ModoOperacao.fromString(modo);
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public void setImageUri(Uri imageUri) {
		this.imageUri = imageUri;
	}
}
