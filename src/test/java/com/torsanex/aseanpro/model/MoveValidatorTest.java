/*
 * Tests BoardState's move making and MoveValidator's rules for this variant, whose pawns start on
 * the third and sixth ranks and step one square at a time. movePiece applies a move without any
 * legality check, so positions are set up by teleporting pieces. MoveValidator is then asked about
 * legal moves, check, checkmate and stalemate, and BoardState's recorded notation and promotions
 * are compared. Coordinates are row and col, with row 0 as rank 8 and col 0 as file a.
 */
package com.torsanex.aseanpro.model;

import static org.junit.Assert.*;

import java.util.Arrays;
import org.junit.Test;

public class MoveValidatorTest {
    // Start position with every Black piece but the king taken by the a1 rook, which ends on h6.
    private static BoardState blackKingOnly() {
        BoardState b = new BoardState();
        // r0 and c0 follow the rook, updated after each capture, so every capture starts from the
        // square the last one ended on. Rows 0 to 2 are scanned left to right.
        int r0 = 7, c0 = 0;
        for (int r = 0; r < 3; r++) for (int c = 0; c < 8; c++) {
            Piece p = b.getPiece(r, c);
            if (p != null && p.getType() != PieceType.KING) { b.movePiece(r0, c0, r, c); r0 = r; c0 = c; }
        }
        return b;
    }

    @Test public void startPosition() {
        BoardState b = new BoardState();
        assertEquals(ChessColor.WHITE, b.getCurrentTurn());
        assertNull(b.getLastMove());
        assertEquals(PieceType.QUEEN, b.getPiece(7, 3).getType());
        assertEquals(PieceType.PAWN, b.getPiece(5, 4).getType());
        assertEquals(ChessColor.BLACK, b.getPiece(2, 4).getColor());
        assertArrayEquals(new int[]{0, 4}, b.findKing(ChessColor.BLACK));
        assertNull(b.getPiece(6, 4));
        assertEquals(23, MoveValidator.getLegalMoves(b, ChessColor.WHITE).size());
    }

    @Test public void queenBishopAndPawnMoves() {
        BoardState b = new BoardState();
        assertEquals(2, MoveValidator.getLegalMovesForSquare(b, 7, 3).size()); // Qd1: c2, e2 only
        assertFalse(MoveValidator.isLegalMove(b, 7, 3, 6, 3));
        assertEquals(3, MoveValidator.getLegalMovesForSquare(b, 7, 2).size()); // Bc1: b2, d2, c2
        assertTrue(MoveValidator.isLegalMove(b, 0, 2, 1, 2));                  // Bc8c7, forward for Black
        b.movePiece(7, 5, 3, 3);                                               // shuffle: Bf1 to d5
        assertEquals(5, MoveValidator.getLegalMovesForSquare(b, 3, 3).size()); // c6, e6, d6, c4, e4
        // The bishop on d5 has no straight step back to d4 and no sideways step to c5.
        assertFalse(MoveValidator.isLegalMove(b, 3, 3, 4, 3));
        assertFalse(MoveValidator.isLegalMove(b, 3, 3, 3, 2));
        b = new BoardState();
        assertTrue(MoveValidator.isLegalMove(b, 5, 4, 4, 4));                  // e3e4
        assertFalse(MoveValidator.isLegalMove(b, 5, 4, 3, 4));                 // no double step
        b.movePiece(5, 4, 4, 4);
        b.movePiece(2, 3, 3, 3);
        assertEquals(2, MoveValidator.getLegalMovesForSquare(b, 4, 4).size()); // e4e5, e4xd5
        b.movePiece(2, 4, 3, 4);                                               // e6e5 blocks e4
        // With e5 blocked the pawn cannot advance, so only its capture on d5 is left.
        assertEquals(1, MoveValidator.getLegalMovesForSquare(b, 4, 4).size());
        assertFalse(MoveValidator.isLegalMove(b, 4, 4, 3, 4));
    }

    @Test public void moveLeavingKingInCheckIsRefused() {
        BoardState b = new BoardState();
        b.movePiece(5, 0, 4, 0);
        b.movePiece(0, 0, 6, 4); // shuffle: Black rook to e2, checking
        assertTrue(MoveValidator.isInCheck(b, ChessColor.WHITE));
        // a4a5 leaves the check in place and is refused, while the king taking on e2 is allowed.
        assertFalse(MoveValidator.isLegalMove(b, 4, 0, 3, 0));
        assertTrue(MoveValidator.isLegalMove(b, 7, 4, 6, 4));
        assertEquals(4, MoveValidator.getLegalMoves(b, ChessColor.WHITE).size()); // K, Q, B, N take e2
    }

    @Test public void checkmateAndStalemate() {
        BoardState b = blackKingOnly();
        b.movePiece(2, 7, 3, 3);
        b.movePiece(7, 7, 3, 5);
        b.movePiece(7, 6, 2, 6); // Rd5, Rf5, Ng6 cover every square around Ke8
        // Black is not in check yet has no legal move, which makes a stalemate and not a
        // checkmate.
        assertTrue(MoveValidator.isStalemate(b, ChessColor.BLACK));
        assertFalse(MoveValidator.isCheckmate(b, ChessColor.BLACK));

        b = blackKingOnly();
        // The h1 rook jumps to a7 to hold rank 7, then the h6 rook goes to h8 and gives check
        // along rank 8.
        b.movePiece(7, 7, 1, 0);
        b.movePiece(2, 7, 0, 7);
        assertTrue(MoveValidator.isCheckmate(b, ChessColor.BLACK));
        assertFalse(MoveValidator.isStalemate(b, ChessColor.BLACK));
        // The last notation gets a # when the move mates.
        assertEquals("Rh6h8#", b.getMoveHistory().get(b.getMoveHistory().size() - 1));
    }

    @Test public void promotion() {
        BoardState b = new BoardState();
        b.movePiece(5, 0, 1, 0);
        b.movePiece(2, 7, 6, 7);
        // The five-argument movePiece sets the promoted piece; the plain four-argument call used
        // next for Black's h2 pawn gives a rook.
        b.movePiece(1, 0, 0, 1, PieceType.KNIGHT);
        b.movePiece(6, 7, 7, 6);
        assertEquals(PieceType.KNIGHT, b.getPiece(0, 1).getType());
        assertEquals(ChessColor.WHITE, b.getPiece(0, 1).getColor());
        assertEquals(PieceType.ROOK, b.getPiece(7, 6).getType());
        assertEquals(ChessColor.BLACK, b.getPiece(7, 6).getColor());
        // Promotion history keeps one entry per move, with null for moves that did not promote.
        assertEquals(Arrays.asList(null, null, PieceType.KNIGHT, PieceType.ROOK), b.getPromotionHistory());
        assertEquals(Arrays.asList("a3a7", "h6h2", "a7xb8=N", "h2xg1=R"), b.getMoveHistory());
    }

    @Test public void notation() {
        BoardState b = new BoardState();
        int[][] moves = {{5, 4, 4, 4}, {2, 3, 3, 3}, {4, 4, 3, 3}, {2, 7, 3, 7}, {3, 3, 2, 3},
                {3, 7, 4, 7}, {2, 3, 1, 3}, {0, 4, 1, 4}, {1, 3, 0, 2}, {7, 6, 6, 4}};
        for (int[] m : moves) b.movePiece(m[0], m[1], m[2], m[3]);
        // Notation writes the from and to squares, an x for captures, a piece letter for
        // non-pawns, + for check and =R for promotion. The four-argument movePiece promotes d7xc8
        // to a rook.
        assertEquals(Arrays.asList("e3e4", "d6d5", "e4xd5", "h6h5", "d5d6", "h5h4", "d6d7+", "Ke8e7",
                "d7xc8=R", "Ng1e2"), b.getMoveHistory());
        // The raw history keeps one entry per move. The last move ended on row 6, which is e2, and
        // ten moves bring the turn back to White.
        assertEquals(10, b.getRawMoveHistory().size());
        assertEquals(6, b.getLastMove().toRow);
        assertEquals(ChessColor.WHITE, b.getCurrentTurn());
    }
}
