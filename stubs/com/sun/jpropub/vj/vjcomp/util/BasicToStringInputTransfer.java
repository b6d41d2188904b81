// Stand-in for the visual builder's BasicToStringInputTransfer: the builder is not available. It
// turns a message into its text.
package com.sun.jpropub.vj.vjcomp.util;

import com.sun.jpropub.vj.vjcomp.InputDataTransfer;

public class BasicToStringInputTransfer implements InputDataTransfer {
	public Object transfer(Object value) {
		return (value != null) ? value.toString() : null;
	}
}
