// Stand-in for the visual builder's VJDynamicPortDescriptor: the builder is not available. It
// describes a port that a component adds at design time, and attaches itself to that port.
package com.sun.jpropub.vj.vjcomp;

public class VJDynamicPortDescriptor extends VJPortDescriptor {

	public VJDynamicPortDescriptor(VJPort port, String name, String description, int direction,
								   int display, Class componentClass) {
		super(name, description, direction);
		port.setDescriptor(this);
	}
}
