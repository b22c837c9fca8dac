/*
 * Encodes a list of cells as a string that can be compared. Each cell becomes '1' + row * 3 +
 * column, so row 1, column 2 gives '6', and the string is as long as the list.
 */
package com.torlevio.applock.locksystem.lockpattern.widget;

import java.util.List;

public class PatternUtils {

    /**
     * One character per cell, in the order the cells were chosen: '1' to '9', row by row.
     */
    public static String patternToString(List<LockPatternView.Cell> pattern) {
        StringBuilder result = new StringBuilder();
        for (LockPatternView.Cell cell : pattern) {
            result.append((char) ('1' + cell.getRow() * 3 + cell.getColumn()));
        }
        return result.toString();
    }
}
