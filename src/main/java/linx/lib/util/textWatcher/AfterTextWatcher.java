package linx.lib.util.textWatcher;

import android.text.TextWatcher;

/**
 * A TextWatcher that acts only after the text changed; a lambda can give afterTextChanged.
 */
public interface AfterTextWatcher extends TextWatcher {
    @Override
    default void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    default void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
