// Stand-in for the visual builder's VJPortDescriptor: the builder is not available. It names a
// port and tells which way its messages go; the description is shown by the builder alone.
package com.sun.jpropub.vj.vjcomp;

public class VJPortDescriptor implements sunw.io.Serializable {

	public static final int IN_ONLY = 1;
	public static final int OUT_ONLY = 2;
	public static final int TWO_WAY = 3;

	private String name;
	private int direction;

	public VJPortDescriptor(String name, String description, int direction) {
		this.name = name;
		this.direction = direction;
	}

	public String getName() {
		return name;
	}

	public int getDirection() {
		return direction;
	}
}
