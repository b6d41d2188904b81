// Stand-in for the visual builder's VJTableToAggOutputTransfer: the builder is not available. A
// table a component sends leaves the port as itself.
package com.sun.jpropub.vj.vjcomp.util;

import com.sun.jpropub.vj.vjcomp.OutputDataTransfer;
import com.sun.jpropub.vj.vjcomp.vjtypes.VJTable;

public class VJTableToAggOutputTransfer implements OutputDataTransfer {
	public Object transfer(Object value) {
		return (VJTable)value;
	}
}
