// Stand-in for the visual builder's VJPortDescriptor: the builder is not available. It names a
// port and tells which way its messages go.
package com.sun.jpropub.vj.vjcomp;

public class VJPortDescriptor implements sunw.io.Serializable {

	public static final int IN_ONLY = 1;
	public static final int OUT_ONLY = 2;
	public static final int TWO_WAY = 3;

	private String name;
	private String description;
	private int direction;

	public VJPortDescriptor(String name, String description, int direction) {
		this.name = name;
		this.description = description;
		this.direction = direction;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public int getDirection() {
		return direction;
	}
}
