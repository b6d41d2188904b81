// Stand-in for the visual builder's StringToBasicOutputTransfer: the builder is not available. The
// text a component sends leaves the port as a String.
package com.sun.jpropub.vj.vjcomp.util;

import com.sun.jpropub.vj.vjcomp.OutputDataTransfer;

public class StringToBasicOutputTransfer implements OutputDataTransfer {
	public Object transfer(Object value) {
		return (String)value;
	}
}
