/*
 * Immutable from-square and to-square in board rows and columns, carrying no promotion.
 */
package com.torsanex.aseanpro.model;

public final class Move {
    public final int fromRow, fromCol, toRow, toCol;

    public Move(int fromRow, int fromCol, int toRow, int toCol) {
        this.fromRow = fromRow;
        this.fromCol = fromCol;
        this.toRow = toRow;
        this.toCol = toCol;
    }
}
