// Stand-in for the visual builder's BasicToIntegerInputTransfer: the builder is not available. It
// turns a number or numeric text into an Integer.
package com.sun.jpropub.vj.vjcomp.util;

import com.sun.jpropub.vj.vjcomp.InputDataTransfer;

public class BasicToIntegerInputTransfer implements InputDataTransfer {
	public Object transfer(Object value) {
		if (value instanceof Number)
			return Integer.valueOf(((Number)value).intValue());
		return Integer.valueOf(value.toString().trim());
	}
}
