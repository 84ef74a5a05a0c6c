/*
 * Board styles, which menu ids select by position in values().
 */
package com.torsanex.aseanpro.ui;

public enum BoardDesign {
    CLASSIC, WOOD, DARK, BLUE
}
