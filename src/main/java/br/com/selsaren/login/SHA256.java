// SHA-256 digest of a text, as hex (passwords of the USUARIO table).
package br.com.selsaren.login;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SHA256 {

    /** Lower-case hex digest of the text's UTF-8 bytes. */
    public static String Encrypt(String texto) {
        try {
            // getBytes with UTF_8 makes a password hash the same on every device whatever its
            // default charset. A null text throws NullPointerException here, and it is not caught.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(texto.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x keeps each byte's leading zero, and a negative byte prints unsigned (-1
                // gives "ff"), so the result is always 64 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform has SHA-256
            throw new IllegalStateException(e);
        }
    }
}
