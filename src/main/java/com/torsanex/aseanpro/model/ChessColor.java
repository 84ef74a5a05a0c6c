/*
 * Two sides; opposite() passes the turn and alternates search levels.
 */
package com.torsanex.aseanpro.model;

public enum ChessColor {
    WHITE, BLACK;

    public ChessColor opposite() { return this == WHITE ? BLACK : WHITE; }
}
