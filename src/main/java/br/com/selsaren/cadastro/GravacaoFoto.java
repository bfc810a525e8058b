// Saves the photos taken for a record.
package br.com.selsaren.cadastro;

import java.util.List;

import br.com.selsaren.gui.camera.Foto;

public interface GravacaoFoto {

    /**
     * The parameters are boxed Longs, so null is a possible argument for documento or sequencia.
     */
    void gravarFotos(Long documento, Long sequencia, List<Foto> fotos) throws Exception;
}
