// Date and time helpers in the formats the records store: dates dd/MM/yyyy, times HH:mm.
package br.com.selsaren.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class DataHora {

    public static final String FORMATO_DATA = "dd/MM/yyyy";
    public static final String FORMATO_HORA = "HH:mm";

    public String data;
    public String hora;

    public static String getDataAtual() {
        return formato(FORMATO_DATA).format(new Date());
    }

    public static String getHoraAtual(boolean comSegundos) {
        // Only this variant adds seconds; FORMATO_HORA has none.
        return formato(comSegundos ? "HH:mm:ss" : FORMATO_HORA).format(new Date());
    }

    /** A stored date in the given pattern; a text that is no date is returned as it is. */
    public static String formataData(String data, String formato) {
        Date date = converte(data, FORMATO_DATA);
        // The input must be dd/MM/yyyy. Any other text comes back unchanged, whatever formato asks
        // for.
        return date == null ? data : formato(formato).format(date);
    }

    /**
     * A time as sent by the server as HH:mm: digits are hours and minutes ("830" is 08:30),
     * "H:mm" and "HH:mm:ss" are trimmed to HH:mm. Empty and "0" (no time) stay as they are.
     */
    public static String formataHora(String hora) {
        if (hora == null || hora.trim().isEmpty() || hora.trim().equals("0")) {
            return hora;
        }
        hora = hora.trim();
        if (hora.matches("\\d{1,4}")) {
            // Padded on the left to 4 digits: "830" gives "0830", which gives "08:30". A single
            // "5" becomes "00:05", minutes rather than hours.
            hora = Global.formatString(hora, "0", 4, 0);
            return hora.substring(0, 2) + ":" + hora.substring(2);
        }
        if (hora.matches("\\d{1,2}:\\d{2}(:\\d{2})?")) {
            // Cut after the minutes and padded to 5: "8:30:15" gives "8:30", which gives "08:30".
            // Values are not range-checked, so "99:99" stays.
            hora = Global.formatString(hora.substring(0, hora.indexOf(':') + 3), "0", 5, 0);
        }
        return hora;
    }

    public static boolean isValidDate(String data) {
        // The regex requires two-digit day and month, which the parse alone would not. The strict
        // parse then rejects a day the month does not have.
        return data != null && data.matches("\\d{2}/\\d{2}/\\d{4}") && converte(data, FORMATO_DATA) != null;
    }

    public static boolean isValidTime(String hora) {
        return hora != null && hora.matches("\\d{2}:\\d{2}") && converte(hora, FORMATO_HORA) != null;
    }

    /** Days from data2 to data1 (positive when data1 is later); 0 when either is no date. */
    public static long diferencaEntreDatas(String data1, String data2) {
        Date d1 = converte(data1, FORMATO_DATA);
        Date d2 = converte(data2, FORMATO_DATA);
        if (d1 == null || d2 == null) {
            return 0;
        }
        // Rounded: a day across a daylight-saving change is not 24 hours long
        return Math.round((d1.getTime() - d2.getTime()) / (double) TimeUnit.DAYS.toMillis(1));
    }

    /**
     * 1 when the first date-time is later, 0 when equal, -1 when earlier. A date-time that cannot
     * be read counts as the earliest.
     */
    public static int comparaDataHora(String data1, String hora1, String data2, String hora2) {
        Date d1 = converte(data1 + " " + hora1, FORMATO_DATA + " " + FORMATO_HORA);
        Date d2 = converte(data2 + " " + hora2, FORMATO_DATA + " " + FORMATO_HORA);
        if (d1 == null || d2 == null) {
            // Two unreadable date-times are equal (0).
            return d1 == d2 ? 0 : (d1 == null ? -1 : 1);
        }
        return Integer.signum(d1.compareTo(d2));
    }

    private static SimpleDateFormat formato(String padrao) {
        // Locale.US keeps the digits ASCII in any device language, and times use the device time
        // zone. Non-lenient parsing rejects fields such as 25:00 instead of rolling them over.
        SimpleDateFormat formato = new SimpleDateFormat(padrao, Locale.US);
        formato.setLenient(false);
        return formato;
    }

    private static Date converte(String texto, String padrao) {
        if (texto == null) {
            return null;
        }
        try {
            // parse(String) accepts text after a complete match. isValidDate and isValidTime add a
            // regex for that.
            return formato(padrao).parse(texto.trim());
        } catch (ParseException e) {
            return null;
        }
    }
}
