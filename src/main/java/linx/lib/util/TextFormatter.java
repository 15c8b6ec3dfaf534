package linx.lib.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * Money text in Brazilian reais.
 */
public class TextFormatter {

    /**
     * "1234.5" gives "R$ 1.234,50". Text that is not a number is returned as it came.
     */
    public static String formatCurrency(String valor) {
        DecimalFormatSymbols simbolos = new DecimalFormatSymbols();
        simbolos.setDecimalSeparator(',');
        simbolos.setGroupingSeparator('.');
        try {
            return "R$ " + new DecimalFormat("#,##0.00", simbolos).format(new BigDecimal(valor.trim()));
        } catch (NumberFormatException | NullPointerException e) {
            return valor;
        }
    }

    /**
     * "R$ 1.234,50" gives "1234.50". Text with no comma is taken as already in that form.
     */
    public static String fromRealStringToDoubleString(String valor) {
        if (valor == null) {
            return null;
        }
        String texto = valor.replace("R$", "").trim();
        if (texto.contains(",")) {
            texto = texto.replace(".", "").replace(',', '.');
        }
        return texto;
    }
}
