// Stand-in for the visual builder's VJPort: the builder is not available. A port hands each
// message it sends, through its output transfer if it has one, to every port wired to it.
package com.sun.jpropub.vj.vjcomp;

import java.util.Vector;

public class VJPort implements sunw.io.Serializable {

	protected VJComponent component;
	protected OutputDataTransfer outputTransfer;
	private VJPortDescriptor descriptor;
	private Vector connections = new Vector();

	public VJPort(VJComponent component) {
		this.component = component;
	}

	/** The host wires two ports together; messages then flow both ways. */
	public void connect(VJPort other) {
		connections.addElement(other);
		other.connections.addElement(this);
	}

	public boolean isConnected() {
		return !connections.isEmpty();
	}

	public void sendMessage(Object message) throws Exception {
		Object out = (outputTransfer != null) ? outputTransfer.transfer(message) : message;
		for (int i = 0; i < connections.size(); i++)
			((VJPort)connections.elementAt(i)).receiveMessage(out);
	}

	/** A message arriving from a connected port; a plain port ignores it. */
	public void receiveMessage(Object message) throws Exception {
	}

	void setDescriptor(VJPortDescriptor descriptor) {
		this.descriptor = descriptor;
	}

	public VJPortDescriptor getDescriptor() {
		return descriptor;
	}
}
