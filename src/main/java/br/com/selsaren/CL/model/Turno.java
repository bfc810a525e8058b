package br.com.selsaren.CL.model;

import java.util.Calendar;

// Work shift (sync service 23, table TURNO). Times come as digits from sync and as HH:MM from the table.
public class Turno {

    private String codiTurn;
    private String horaInic;
    private String horaFina;
    private String descricao;

    public Turno() {
    }

    public String getCodiTurn() {
        return codiTurn;
    }

    public void setCodiTurn(String codiTurn) {
        this.codiTurn = codiTurn;
    }

    public String getHoraInic() {
        return horaInic;
    }

    public void setHoraInic(String horaInic) {
        this.horaInic = horaInic;
    }

    public String getHoraFina() {
        return horaFina;
    }

    public void setHoraFina(String horaFina) {
        this.horaFina = horaFina;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    /**
     * True when the system time lies in [start - tolAntes, end + tolDepois], in minutes; a shift
     * that ends before it starts runs past midnight.
     */
    public boolean validaHorario_Turno_X_Sistema(int tolAntes, int tolDepois) {
        int inicio = minutos(horaInic);
        int fim = minutos(horaFina);
        // An unreadable start or end makes every time fail, not pass.
        if (inicio < 0 || fim < 0) return false;
        Calendar agora = Calendar.getInstance();
        int atual = agora.get(Calendar.HOUR_OF_DAY) * 60 + agora.get(Calendar.MINUTE);
        int dia = 24 * 60;
        int de = inicio - tolAntes;
        // Example: 22:00–06:00 with tolerances 10 and 5 gives de = 1310 and duracao = 480 + 15 =
        // 495. At 02:00 (120), ((120 − 1310) % 1440 + 1440) % 1440 = 250, which is ≤ 495, so it
        // passes. Equal start and end count as zero length.
        int duracao = ((fim - inicio + dia) % dia) + tolAntes + tolDepois;
        // A window of a whole day or more matches any time.
        if (duracao >= dia) return true;
        // The double modulo keeps the offset in 0..1439 even when de is negative or lies after the
        // current time.
        return ((atual - de) % dia + dia) % dia <= duracao;
    }

    // "HH:MM" or digits ("830") as minutes of the day; -1 when not a time.
    private static int minutos(String hora) {
        if (hora == null) return -1;
        String digitos = hora.replace(":", "").trim();
        // Colons are dropped first, so "8:30" becomes "830", giving 510. Inner spaces or more than
        // four digits give -1.
        if (digitos.isEmpty() || digitos.length() > 4 || !digitos.matches("\\d+")) return -1;
        int valor = Integer.parseInt(digitos);
        int h = valor / 100, m = valor % 100;
        // Rejects values like "2460" or "875".
        if (h > 23 || m > 59) return -1;
        return h * 60 + m;
    }
}
