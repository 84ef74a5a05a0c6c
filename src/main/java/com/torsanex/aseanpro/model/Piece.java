/*
 * Immutable type and colour pair, shared between board copies because neither field ever changes.
 */
package com.torsanex.aseanpro.model;

public final class Piece {
    private final PieceType type;
    private final ChessColor color;

    public Piece(PieceType type, ChessColor color) {
        this.type = type;
        this.color = color;
    }

    public PieceType getType() { return type; }
    public ChessColor getColor() { return color; }
}
