/*
 * Checks that RunVector keeps its items as runs of equal values in fRuns, splitting and merging
 * them as items change. It also checks that sums and position lookups cross run boundaries. of
 * builds a vector from literal values.
 */
package Argent.Grid;

import static org.junit.Assert.*;

import org.junit.Test;

/** The run rules of RunVector: runs split and merge, sums and position lookups cross them. */
public class RunVectorTest {

	private static RunVector of(int... values) {
		RunVector v = new RunVector(values.length, 0);
		for (int i = 0; i < values.length; i++)
			v.setItemValue(i, values[i]);
		return v;
	}

	@Test
	public void splitsAndMergesRuns() {
		RunVector v = new RunVector(6, 0);
		assertEquals(1, v.fRuns.size());
		v.setItemValue(2, 7);
		// Setting item 2 of six zeros splits the single run into items 0–1, item 2 and items 3–5.
		assertEquals(3, v.fRuns.size());
		assertEquals(7, v.getValue(2));
		assertEquals(0, v.getValue(3));
		v.setItemValue(3, 7);
		assertEquals("equal neighbours share a run", 3, v.fRuns.size());
		v.setItemValue(2, 0);
		v.setItemValue(3, 0);
		assertEquals(1, v.fRuns.size());

		v.setItemCount(9, 0);
		assertEquals(1, v.fRuns.size());
		// Growing to 11 fills items 9 and 10 with 4. Shrinking to 7 drops them and leaves one run
		// of zeros, which setItemValues turns into 7 × 3 = 21.
		v.setItemCount(11, 4);
		assertEquals(4, v.getValue(10));
		v.setItemCount(7, 1);
		assertEquals(7, v.getItemCount());
		assertEquals(1, v.fRuns.size());
		v.setItemValues(3);
		assertEquals(21, v.getCumItemValues());
	}

	@Test
	public void sumsItemsUpTo() {
		RunVector v = of(10, 10, 5, 5, 5);
		assertEquals(0, v.getCumItemValue(-1));
		assertEquals(10, v.getCumItemValue(0));
		assertEquals(25, v.getCumItemValue(2));
		assertEquals(35, v.getCumItemValue(4));
		assertEquals(35, v.getCumItemValues());
	}

	@Test
	public void findsTheItemHoldingAPosition() {
		RunVector v = of(10, 10, 0, 5);
		// Positions and answers both count from 1. Positions 1 to 10 are item 1 and 11 to 20 are
		// item 2. The empty third item is skipped, so 21 falls in item 4, and 26 lies past the
		// end.
		assertEquals(1, v.findItemContains(1));
		assertEquals(1, v.findItemContains(10));
		assertEquals(2, v.findItemContains(11));
		assertEquals(2, v.findItemContains(20));
		assertEquals("an empty item holds no position", 4, v.findItemContains(21));
		assertEquals(4, v.findItemContains(25));
		assertEquals(0, v.findItemContains(26));
	}

	@Test
	public void setsEveryNthItemAndFindsValues() {
		RunVector v = new RunVector(9, 0);
		v.setEveryNItems(1, 3, 5, 1);		// items 1, 4, 7; the rest lie past the end
		assertEquals(3, v.getCumItemValues());
		assertEquals(1, v.getValue(4));
		assertEquals(1, v.findValueFirstItem(1));
		assertEquals(7, v.findValueLastItem(1));
		assertEquals(-1, v.findValueFirstItem(2));
		assertEquals(-1, v.findValueLastItem(2));
	}
}
