/*
 * Binary search over a tag list kept sorted by EPC text, so a caller can update a tag already
 * listed or insert a new one without re-sorting. The index comes back as the return value and the
 * found flag as `exists[0]`.
 */
package com.rscja.utility;

import com.rscja.deviceapi.entity.UHFTAGInfo;

import java.util.List;

public class TagListUtils {
    /**
     * Binary search by EPC in a list sorted by EPC. Sets exists[0] when the tag is in the list and
     * returns its index; otherwise returns the index that keeps the list sorted.
     */
    public static int getInsertIndex(List<UHFTAGInfo> sorted, UHFTAGInfo tag, boolean[] exists) {
        exists[0] = false;
        int low = 0, high = sorted.size() - 1;
        // `String.valueOf` gives the text "null" for a null EPC, so such a tag is compared as that
        // word rather than throwing.
        String epc = String.valueOf(tag.getEPC());
        while (low <= high) {
            // The unsigned shift keeps the midpoint correct even if `low + high` overflows an int.
            int mid = (low + high) >>> 1;
            int cmp = String.valueOf(sorted.get(mid).getEPC()).compareTo(epc);
            if (cmp == 0) {
                exists[0] = true;
                return mid;
            }
            if (cmp < 0) low = mid + 1;
            else high = mid - 1;
        }
        // `low` is the first slot whose EPC is greater than the one sought. For EPCs [A, C, E] and
        // D, the search moves through mid 1 (low becomes 2) and mid 2 (high becomes 1), then
        // returns 2. An empty list returns 0.
        return low;
    }
}
