package linx.lib.util.ui;

import android.content.DialogInterface;

/**
 * Dialog button action; the optional value is the button's label.
 */
public abstract class BaseOnClickListener implements DialogInterface.OnClickListener {

    private final String value;

    public BaseOnClickListener() {
        this(null);
    }

    public BaseOnClickListener(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public abstract void onClick(DialogInterface dialog, int which);
}
