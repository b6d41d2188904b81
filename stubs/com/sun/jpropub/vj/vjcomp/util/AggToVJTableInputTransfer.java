// Stand-in for the visual builder's AggToVJTableInputTransfer: the builder is not available. A
// table arriving at a port passes as itself.
package com.sun.jpropub.vj.vjcomp.util;

import com.sun.jpropub.vj.vjcomp.InputDataTransfer;
import com.sun.jpropub.vj.vjcomp.vjtypes.VJTable;

public class AggToVJTableInputTransfer implements InputDataTransfer {
	public Object transfer(Object value) {
		return (VJTable)value;
	}
}
