package Argent.Grid;

import java.io.Serializable;
import java.util.Vector;

//***************************************************************************
//	RUN VECTOR - a row of int items kept as runs of RunChunk, so that
//	neighbouring items of equal value share one chunk. The grid keeps its
//	column widths, row heights and cell selections in these. Item numbers
//	are 0-based.
//***************************************************************************
class RunVector implements Serializable {

	int fItemCount;			// number of items
	Vector fRuns;			// RunChunks in item order; no two neighbours share a value

	/**
	 * fItemCount starts at 0 so setItemCount adds all count items as one chunk; a count of 0 or
	 * less leaves no chunks.
	 */
	public RunVector(int count, int value) {
		fRuns = new Vector(5, 5);
		fItemCount = 0;
		setItemCount(count, value);
	}

	public int getItemCount() {
		return( fItemCount);
	}

	/**
	 * Grows the vector, giving the new items value, or shrinks it to count items.
	 */
	public void setItemCount(int count, int value) {
		// The new items form one chunk, which merges with the last chunk when it holds the same
		// value: 3 items of 5 grown to 6 with 5 leave one chunk (0, 6, 5).
		if (count > fItemCount) {
			fRuns.addElement(new RunChunk(fItemCount, count - fItemCount, value));
			fItemCount = count;
			mergeRuns(fRuns.size() - 1);
		} else if (count >= 0 && count < fItemCount) {
			// A negative count changes nothing. splitAt makes a chunk start at count, so its index
			// is the number of chunks to keep.
			fRuns.setSize(splitAt(count));
			fItemCount = count;
		}
	}

	public int getValue(int item) {
		return( chunkAt(findChunk(item)).fValue);
	}

	public void setItemValue(int item, int value) {
		if (getValue(item) == value)
			return;
		int i = splitAt(item);
		// For the last item this returns without splitting, as item + 1 is then the item count.
		splitAt(item + 1);			// chunk i now holds item alone
		chunkAt(i).fValue = value;
		// Merging keeps the rule that neighbouring chunks differ in value.
		mergeRuns(i);
	}

	public void setItemValues(int value) {
		fRuns.removeAllElements();
		if (fItemCount > 0)
			fRuns.addElement(new RunChunk(0, fItemCount, value));
	}

	/**
	 * Sets count items to value: first, first+step, first+2*step, ... Items past the end are
	 * left out.
	 */
	public void setEveryNItems(int first, int step, int count, int value) {
		for (int i=0, item=first; i<count && item<fItemCount; i++, item+=step)
			setItemValue(item, value);
	}

	/**
	 * The sum of items 0 through item; -1 gives 0, and an item past the end gives the sum of all.
	 */
	public int getCumItemValue(int item) {
		int sum = 0;
		for (int i=0; i<fRuns.size(); i++) {
			RunChunk run = chunkAt(i);
			if (run.fStart > item)
				break;
			// With chunks (0,3,10) and (3,2,20), item 3 gives 10*3 + 20*1 = 50.
			sum += run.fValue * (Math.min(item - run.fStart + 1, run.fCount));
		}
		return( sum);
	}

	public int getCumItemValues() {
		return( getCumItemValue(fItemCount - 1));
	}

	/**
	 * Returns the 1-based number of the item whose span holds position, taking each item as a
	 * span of its value: item n covers (sum of the items before it, that sum plus its value].
	 * 0 when position lies past the last item.
	 */
	public int findItemContains(int position) {
		int sum = 0;
		for (int i=0; i<fRuns.size(); i++) {
			RunChunk run = chunkAt(i);
			int width = run.fValue * run.fCount;
			// Chunks of value 0 have no span and are passed over. With chunks (0,2,10) and
			// (2,1,20), positions 1 to 10 give 1, 11 to 20 give 2 and 21 to 40 give 3; a position
			// of 0 or less gives the first item with a non-zero value.
			if (run.fValue > 0 && position <= sum + width)
				return( run.fStart + Math.max(position - sum - 1, 0) / run.fValue + 1);
			sum += width;
		}
		return( 0);
	}

	/**
	 * The index of the first item holding value, or -1 when none does.
	 */
	public int findValueFirstItem(int value) {
		for (int i=0; i<fRuns.size(); i++) {
			if (chunkAt(i).fValue == value)
				return( chunkAt(i).fStart);
		}
		return( -1);
	}

	public int findValueLastItem(int value) {
		for (int i=fRuns.size()-1; i>=0; i--) {
			RunChunk run = chunkAt(i);
			if (run.fValue == value)
				return( run.fStart + run.fCount - 1);
		}
		return( -1);
	}

	// **************************************************************************
	// * RUN UTILITIES
	// **************************************************************************
	private final RunChunk chunkAt(int i) {
		return( (RunChunk)fRuns.elementAt(i));
	}

	// The index of the chunk holding item, found by halving.
	private int findChunk(int item) {
		// Also throws on an empty vector, so getValue needs 0 <= item < fItemCount.
		if (item < 0 || item >= fItemCount)
			throw new ArrayIndexOutOfBoundsException(item);
		int lo = 0, hi = fRuns.size() - 1;
		while (lo < hi) {
			// mid rounds up so that lo = mid always moves on; rounding down would loop for ever
			// once hi = lo + 1.
			int mid = (lo + hi + 1) / 2;
			if (chunkAt(mid).fStart <= item)
				lo = mid;
			else
				hi = mid - 1;
		}
		return( lo);
	}

	// Makes a chunk start at item, splitting the one that holds it; returns that chunk's index,
	// or the number of chunks when item is the item count.
	private int splitAt(int item) {
		if (item >= fItemCount)
			return( fRuns.size());
		int i = findChunk(item);
		RunChunk run = chunkAt(i);
		if (run.fStart == item)
			return( i);
		int head = item - run.fStart;
		// Splitting (4,5,v) at 6 leaves (4,2,v) and inserts (6,3,v) after it.
		fRuns.insertElementAt(new RunChunk(item, run.fCount - head, run.fValue), i + 1);
		run.fCount = head;
		return( i + 1);
	}

	// Joins chunk i with the chunks beside it when they hold the same value.
	private void mergeRuns(int i) {
		// The right neighbour is joined first, so chunk i is still at index i when the left one
		// absorbs it.
		if (i + 1 < fRuns.size() && chunkAt(i + 1).fValue == chunkAt(i).fValue) {
			chunkAt(i).fCount += chunkAt(i + 1).fCount;
			fRuns.removeElementAt(i + 1);
		}
		if (i > 0 && chunkAt(i - 1).fValue == chunkAt(i).fValue) {
			chunkAt(i - 1).fCount += chunkAt(i).fCount;
			fRuns.removeElementAt(i);
		}
	}

}	// end of class RunVector
