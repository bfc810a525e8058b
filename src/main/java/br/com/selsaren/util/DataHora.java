// Date and time helpers in the formats the records store (dates 10 characters, times HH:mm).
package br.com.selsaren.util;

public class DataHora {

    public String data;
    public String hora;

    public static String getDataAtual() {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    public static String getHoraAtual(boolean comSegundos) {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    /** A stored date in the given pattern. */
    public static String formataData(String data, String formato) {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    /** A time sent as digits ("830") as HH:mm. */
    public static String formataHora(String hora) {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    public static boolean isValidDate(String data) {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    public static boolean isValidTime(String hora) {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    /** Days from data2 to data1. */
    public static long diferencaEntreDatas(String data1, String data2) {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    /** 1 when the first date-time is later, 0 when equal, -1 when earlier. */
    public static int comparaDataHora(String data1, String hora1, String data2, String hora2) {
        throw new UnsupportedOperationException("ESQUELETO");
    }
}
