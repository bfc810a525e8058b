/*
 * Plain JUnit checks of the DataHora, Global and Decimal helpers for the date, time and number
 * forms: time strings padded to HH:mm, strict dd/MM/yyyy dates, day differences and date-time
 * comparison, zero-padded codes and the decimal format with a dot for thousands and a comma for
 * decimals.
 */
package br.com.selsaren.CL.database;

import org.junit.Test;

import br.com.selsaren.util.DataHora;
import br.com.selsaren.util.Decimal;
import br.com.selsaren.util.Global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The date, time and number forms the records store and the server sends. */
public class DataHoraTest {

    /**
     * Digit-only times are padded to four digits and split as HH:mm, so "5" becomes "00:05"; a
     * time that has seconds keeps hours and minutes; "0" stays "0".
     */
    @Test
    public void horasDoServidorViramHHmmEZeroFicaSemHora() {
        assertEquals("08:30", DataHora.formataHora("830"));
        assertEquals("00:05", DataHora.formataHora("5"));
        assertEquals("17:45", DataHora.formataHora("1745"));
        assertEquals("08:30", DataHora.formataHora("8:30:15"));
        assertEquals("0", DataHora.formataHora("0"));
        assertFalse(DataHora.isValidTime(DataHora.formataHora("2575")));
        assertTrue(DataHora.isValidTime("23:59"));
    }

    @Test
    public void datasSaoDiaMesAnoEstritas() {
        assertTrue(DataHora.isValidDate("29/02/2024"));
        assertFalse(DataHora.isValidDate("29/02/2023"));
        assertFalse(DataHora.isValidDate("2024-02-01"));
        assertEquals("01022024", DataHora.formataData("01/02/2024", "ddMMyyyy"));
        // The difference counts days from the second date to the first: 31/01 to 29/02 is 29 days,
        // plus 2 days to 02/03, for 31.
        assertEquals(31, DataHora.diferencaEntreDatas("02/03/2024", "31/01/2024"));
        assertEquals(1, DataHora.comparaDataHora("01/02/2024", "08:01", "01/02/2024", "08:00"));
        assertEquals(-1, DataHora.comparaDataHora("31/01/2024", "23:59", "01/02/2024", "00:00"));
        // A null second date and time make the first one compare greater.
        assertEquals(1, DataHora.comparaDataHora("01/02/2024", "08:00", null, null));
    }

    @Test
    public void numerosECodigosFormatados() {
        assertEquals("007", Global.formatString("7", "0", 3, 0));
        assertEquals("1234", Global.formatString("1234", "0", 3, 0));
        // 1234.56 rounded to one decimal gives "1.234,6"; text that is not a number is returned as
        // it is.
        assertEquals("1.234,6", Decimal.formatDouble("1234.56", 1));
        assertEquals("abc", Decimal.formatDouble("abc", 1));
    }
}
