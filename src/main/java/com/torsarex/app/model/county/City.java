/*
 * Serializable record of a public name, code and letter, with no accessors.
 */
package com.torsarex.app.model.county;

import java.io.Serializable;

public class City implements Serializable {
	public CharSequence name;
	public String code;
	public CharSequence letter;
}
