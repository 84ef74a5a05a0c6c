/*
 * Piece styles, which the menu picks by index into values().
 */
package com.torsanex.aseanpro.ui;

public enum PieceDesign {
    STANDARD, CLASSIC, HIGH_VISIBILITY, HIGH_VISIBILITY_YELLOW, SOLID, SOLID_RED, SOLID_YELLOW, LETTERS
}
