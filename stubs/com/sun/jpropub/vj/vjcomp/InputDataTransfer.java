// Stand-in for the visual builder's InputDataTransfer: the builder is not available. It converts a
// message arriving at a port into what the bound method takes.
package com.sun.jpropub.vj.vjcomp;

public interface InputDataTransfer extends sunw.io.Serializable {
	Object transfer(Object value) throws Exception;
}
