/*
 * Order matters: notation letters index "KQRBN" by ordinal.
 */
package com.torsanex.aseanpro.model;

public enum PieceType { KING, QUEEN, ROOK, BISHOP, KNIGHT, PAWN }
