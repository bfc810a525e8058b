/*
 * Holds the idequi and codickl strings as an immutable value with data-class equality.
 */
package br.com.selsaren.CL.model

data class FrotaCLUsoInicial(val idequi: String, val codickl: String)
