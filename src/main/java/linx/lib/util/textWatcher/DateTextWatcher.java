package linx.lib.util.textWatcher;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps an EditText in the dd/MM/yyyy form while the user types: only digits are kept, at most
 * eight, with a slash put before the third and the fifth.
 */
public class DateTextWatcher implements TextWatcher {

    private final EditText editText;
    private boolean formatando;

    public DateTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (formatando) {
            return;
        }
        String digitos = s.toString().replaceAll("[^0-9]", "");
        StringBuilder data = new StringBuilder();
        for (int i = 0; i < digitos.length() && i < 8; i++) {
            if (i == 2 || i == 4) {
                data.append('/');
            }
            data.append(digitos.charAt(i));
        }
        if (!data.toString().equals(s.toString())) {
            formatando = true;
            s.replace(0, s.length(), data);
            formatando = false;
            editText.setSelection(s.length());
        }
    }
}
