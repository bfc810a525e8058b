// Number formatting helpers.
package br.com.selsaren.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Locale;

public class Decimal {

    private static final Locale BRASIL = new Locale("pt", "BR");

    /** A number ("123.45" or "123,45") with casas decimals in the Brazilian form ("123,5"); other text as it is. */
    public static String formatDouble(String valor, int casas) {
        if (valor == null || valor.trim().isEmpty()) {
            return valor;
        }
        try {
            // The comma becomes a dot, so "1.234,5" turns into "1.234.5" and is returned
            // unchanged. "123.45" with 1 place rounds HALF_UP to 123.5, shown as "123,5"; "1234.5"
            // with 2 places shows as "1.234,50".
            BigDecimal numero = new BigDecimal(valor.trim().replace(',', '.')).setScale(casas, RoundingMode.HALF_UP);
            NumberFormat formato = NumberFormat.getNumberInstance(BRASIL);
            formato.setMinimumFractionDigits(casas);
            formato.setMaximumFractionDigits(casas);
            return formato.format(numero);
        } catch (NumberFormatException e) {
            return valor;
        }
    }
}
