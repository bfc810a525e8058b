// Reads a barcode or QR code with the camera for a form field. Extra "FIELD" (Field); the result
// carries the same FIELD and the code read under "CODIGO".
package br.com.selsaren.scanner.barcode;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

import br.com.selsaren.CL.R;
import br.com.selsaren.cadastro.Field;
import br.com.selsaren.gui.cadastro.BaseActivity;

/**
 * Takes a picture through the system camera's ACTION_IMAGE_CAPTURE, then decodes the small bitmap
 * it returns with ZXing, without any preview of its own.
 */
public class ActBarcodeCapture extends BaseActivity {

    public static final int REQUEST_CODE = 3000;
    public static final String EXTRA_FIELD = "FIELD";
    public static final String EXTRA_CODIGO = "CODIGO";

    /**
     * Request code of the camera intent; results under any other code go only to super.
     */
    private static final int REQUEST_FOTO = 1;

    private Field field;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read on every create, also after a recreation, so the result can carry the same field
        // back to the caller.
        field = getIntent().getParcelableExtra(EXTRA_FIELD);
        // After a recreation the camera request is already open and its result will still arrive;
        // starting it again would open a second camera.
        if (savedInstanceState != null) {
            return;
        }
        try {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_FOTO);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.CODIGO_BARRAS_SEM_CAMERA, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_FOTO) {
            return;
        }
        // The camera hands back the picture as the "data" bitmap.
        Bitmap foto = resultCode == RESULT_OK && data != null ? data.getParcelableExtra("data") : null;
        // Decoding runs only when the camera returned RESULT_OK with a bitmap.
        String codigo = foto == null ? null : decodifica(foto);
        // Three outcomes: a code read gives RESULT_OK with FIELD and CODIGO; a picture with no
        // code gives a toast and no result; a cancelled camera finishes silently.
        if (codigo != null) {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_FIELD, field).putExtra(EXTRA_CODIGO, codigo));
        } else if (foto != null) {
            Toast.makeText(this, R.string.CODIGO_BARRAS_NAO_LIDO, Toast.LENGTH_LONG).show();
        }
        finish();
    }

    /** The text of the barcode or QR code in the picture, or null when none is found. */
    static String decodifica(Bitmap foto) {
        int largura = foto.getWidth();
        int altura = foto.getHeight();
        // One ARGB int per pixel, copied row by row with the width as stride; a 640x480 picture
        // gives 307200 ints.
        int[] pixels = new int[largura * altura];
        foto.getPixels(pixels, 0, largura, 0, 0, largura, altura);
        Map<DecodeHintType, Object> dicas = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        // TRY_HARDER makes the reader spend more time looking for a code, which helps on the
        // low-resolution camera bitmap.
        dicas.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        // decode throws when no code is found; this and any other failure give null, which
        // onActivityResult treats as not read.
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(largura, altura, pixels))), dicas).getText();
        } catch (Exception e) {
            return null;
        }
    }
}
