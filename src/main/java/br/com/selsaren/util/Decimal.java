// Number formatting helpers.
package br.com.selsaren.util;

public class Decimal {

    public static String formatDouble(String valor, int casas) {
        throw new UnsupportedOperationException("ESQUELETO");
    }
}
