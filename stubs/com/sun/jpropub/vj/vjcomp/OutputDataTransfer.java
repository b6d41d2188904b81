// Stand-in for the visual builder's OutputDataTransfer: the builder is not available. It converts
// what a component sends into the message that leaves the port.
package com.sun.jpropub.vj.vjcomp;

public interface OutputDataTransfer extends sunw.io.Serializable {
	Object transfer(Object value) throws Exception;
}
