package Argent.Grid;

import java.io.Serializable;

// A run of fCount entries starting at fStart that share the value fValue.
class RunChunk implements Serializable {
	int fStart;
	int fCount;
	int fValue;
	
	public RunChunk() {
	}

	/**
	 * The values are stored as given; the count is not checked to be positive, nor the start to be
	 * in range.
	 */
	public RunChunk(int start, int count, int value) {
		fStart = start;
		fCount = count;
		fValue = value;
	}

	/**
	 * Prints as [start, count, value], e.g. [3, 2, 7].
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer("[");
		sb.append(fStart);
		sb.append(", ");
		sb.append(fCount);
		sb.append(", ");
		sb.append(fValue);
		sb.append("]");
		return( sb.toString());
	}
}	// end of class RunChunk
