/*
 * Generates legal moves by testing each piece against all 64 target squares with reaches, then
 * playing each candidate on a copy and rejecting any that leave the mover's king attacked. Check
 * means some enemy piece reaches the king square. Checkmate and stalemate combine that test with
 * an empty move list. In the piece rules, queens step one square diagonally, knights ignore pieces
 * in between, pawns move a single step, and rooks slide along clear lines.
 */
package com.torsanex.aseanpro.model;

import java.util.ArrayList;
import java.util.List;

/** ASEAN chess move rules. Never changes the board it is given. */
public final class MoveValidator {
    private MoveValidator() {}

    /**
     * Moves come out grouped by piece in row-major order of their squares, then by target in
     * row-major order.
     */
    public static List<Move> getLegalMoves(BoardState board, ChessColor color) {
        List<Move> moves = new ArrayList<>();
        for (int r = 0; r < 8; r++) {
            for (int c = 0; c < 8; c++) {
                Piece p = board.getPiece(r, c);
                if (p != null && p.getColor() == color) addLegalMoves(board, r, c, moves);
            }
        }
        return moves;
    }

    /**
     * An empty square gives an empty list; the piece's own colour is used, whichever side is to
     * move.
     */
    public static List<Move> getLegalMovesForSquare(BoardState board, int row, int col) {
        List<Move> moves = new ArrayList<>();
        if (board.getPiece(row, col) != null) addLegalMoves(board, row, col, moves);
        return moves;
    }

    /**
     * Legality here covers movement and the mover's king safety only; whose turn it is is not
     * consulted.
     */
    public static boolean isLegalMove(BoardState board, int fr, int fc, int tr, int tc) {
        for (Move m : getLegalMovesForSquare(board, fr, fc)) {
            if (m.toRow == tr && m.toCol == tc) return true;
        }
        return false;
    }

    public static boolean isInCheck(BoardState board, ChessColor color) {
        int[] king = board.findKing(color);
        // A board without that king counts as not in check.
        if (king == null) return false;
        for (int r = 0; r < 8; r++) {
            for (int c = 0; c < 8; c++) {
                Piece p = board.getPiece(r, c);
                if (p != null && p.getColor() != color && reaches(board, r, c, king[0], king[1])) return true;
            }
        }
        return false;
    }

    public static boolean isCheckmate(BoardState board, ChessColor color) {
        return isInCheck(board, color) && getLegalMoves(board, color).isEmpty();
    }

    public static boolean isStalemate(BoardState board, ChessColor color) {
        return !isInCheck(board, color) && getLegalMoves(board, color).isEmpty();
    }

    private static void addLegalMoves(BoardState board, int fr, int fc, List<Move> out) {
        ChessColor color = board.getPiece(fr, fc).getColor();
        for (int tr = 0; tr < 8; tr++) {
            for (int tc = 0; tc < 8; tc++) {
                if (!reaches(board, fr, fc, tr, tc)) continue;
                BoardState next = board.copy();
                next.applyMove(fr, fc, tr, tc, null);
                // A move is kept only if no enemy piece reaches the mover's king on the copy,
                // which also stops a king from stepping onto an attacked square.
                if (!isInCheck(next, color)) out.add(new Move(fr, fc, tr, tc));
            }
        }
    }

    // Whether the piece on (fr, fc) may move to or capture on (tr, tc), ignoring its own king's safety.
    private static boolean reaches(BoardState board, int fr, int fc, int tr, int tc) {
        Piece p = board.getPiece(fr, fc), target = board.getPiece(tr, tc);
        // Rejecting own-colour targets also rules out the from square itself, since it holds the
        // same piece.
        if (target != null && target.getColor() == p.getColor()) return false;
        int dr = tr - fr, dc = tc - fc, ar = Math.abs(dr), ac = Math.abs(dc);
        // forward is the row step toward the opponent, -1 for White moving toward row 0.
        int forward = p.getColor() == ChessColor.WHITE ? -1 : 1;
        switch (p.getType()) {
            case KING:   return ar <= 1 && ac <= 1 && ar + ac > 0;
            case QUEEN:  return ar == 1 && ac == 1;
            // A bishop takes any diagonal neighbour or one straight step forward; a White bishop
            // at (7,2) reaches (6,1), (6,3) and (6,2).
            case BISHOP: return (ar == 1 && ac == 1) || (dr == forward && dc == 0);
            // ar * ac == 2 holds only for offsets of (1,2) or (2,1), and no square in between is
            // examined.
            case KNIGHT: return ar * ac == 2;
            // A pawn moves one square straight onto an empty square, or one square diagonally
            // forward onto an enemy; there is no two-square step.
            case PAWN:   return dr == forward && (target == null ? dc == 0 : ac == 1);
            default: // ROOK: straight line over empty squares
                // The equality rejects both a zero offset and any diagonal, leaving only pure rank
                // or file lines.
                if ((dr != 0) == (dc != 0)) return false;
                int sr = Integer.signum(dr), sc = Integer.signum(dc);
                // Walks only the squares strictly between from and to, since the target was
                // already checked for colour.
                for (int r = fr + sr, c = fc + sc; r != tr || c != tc; r += sr, c += sc) {
                    if (board.getPiece(r, c) != null) return false;
                }
                return true;
        }
    }
}
