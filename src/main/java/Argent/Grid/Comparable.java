package Argent.Grid;

//***************************************************************************
//	COMPARABLE - implemented by objects that are put into GridData 
//	structures. 
//***************************************************************************
public interface Comparable {
	
	/**
	 * Compare this object to another. 
	 * @return negative if this object compares less than the specified one, 
	 * 0 if both objects compare equal, or positive if it compares greater. 
	 */
	abstract public int compareTo(Object other);
		
}	// end of interface Comparable
