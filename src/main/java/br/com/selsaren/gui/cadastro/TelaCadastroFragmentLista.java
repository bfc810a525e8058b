// Item-list pane of a form that has items.
package br.com.selsaren.gui.cadastro;

import androidx.fragment.app.Fragment;

/**
 * Declares no members of its own, so it behaves exactly as a plain Fragment.
 */
public class TelaCadastroFragmentLista extends Fragment {
}
