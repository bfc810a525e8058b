// SHA-256 digest of a text, as hex (passwords of the USUARIO table).
package br.com.selsaren.login;

public class SHA256 {

    public static String Encrypt(String texto) {
        throw new UnsupportedOperationException("ESQUELETO");
    }
}
