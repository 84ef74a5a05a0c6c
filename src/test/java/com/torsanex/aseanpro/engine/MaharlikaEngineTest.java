package com.torsanex.aseanpro.engine;

import static org.junit.Assert.*;

import com.torsanex.aseanpro.model.BoardState;
import com.torsanex.aseanpro.model.ChessColor;
import com.torsanex.aseanpro.model.Move;
import com.torsanex.aseanpro.model.MoveValidator;
import com.torsanex.aseanpro.model.Piece;
import org.junit.Test;

/**
 * Tests the engine's static evaluation and its move search on BoardState positions built with
 * movePiece, which lets any piece jump anywhere. evaluate scores material plus terms that differ
 * by personality. Positive scores favour White, as the +300 after White wins a knight and the -10
 * after Black's pawn gain show. play() makes a fresh engine with one personality and asks it for a
 * move for the side to move. The last test also uses snapshot to check that a search leaves the
 * board it was given unchanged.
 */
public class MaharlikaEngineTest {
    /**
     * Turns the side to move, the move history and all 64 squares into one string, so any change
     * the engine makes to the board shows up as a mismatch.
     */
    private static String snapshot(BoardState b) {
        StringBuilder sb = new StringBuilder(b.getCurrentTurn() + " " + b.getMoveHistory());
        for (int r = 0; r < 8; r++) for (int c = 0; c < 8; c++) {
            Piece p = b.getPiece(r, c);
            sb.append(p == null ? "." : p.getColor() + "" + p.getType());
        }
        return sb.toString();
    }

    private static Move play(BoardState b, EngineType type) {
        MaharlikaEngine engine = new MaharlikaEngine();
        engine.setPersonality(type);
        return engine.suggestMove(b, b.getCurrentTurn());
    }

    @Test public void evaluateMaterial() {
        BoardState b = new BoardState();
        // The start position scores 0 for every personality.
        for (EngineType t : EngineType.values()) assertEquals(0, MaharlikaEngine.evaluate(b, t));
        b.movePiece(7, 1, 0, 1); // shuffle: Nb1 takes the knight on b8
        assertEquals(300, MaharlikaEngine.evaluate(b, EngineType.MAHARLIKA));
        // BAG_IW_WARRIOR's extra 10 over the knight's 300 matches the 10 it gives below for a
        // White knight standing in Black's half.
        assertEquals(310, MaharlikaEngine.evaluate(b, EngineType.BAG_IW_WARRIOR));
    }

    @Test public void evaluatePersonalityTerms() {
        BoardState b = new BoardState();
        b.movePiece(5, 4, 4, 4); // e3e4: one rank of pawn advance
        assertEquals(0, MaharlikaEngine.evaluate(b, EngineType.BAG_IW_WARRIOR));
        // Only the gambit personality scores the one-rank pawn advance, at 10.
        assertEquals(10, MaharlikaEngine.evaluate(b, EngineType.IGOROT_PARK_GAMBIT));
        b.movePiece(7, 6, 3, 6); // Ng1 into Black's half
        assertEquals(10, MaharlikaEngine.evaluate(b, EngineType.BAG_IW_WARRIOR));
        assertEquals(20, MaharlikaEngine.evaluate(b, EngineType.ALEX_VALDEZ));
        assertEquals(0, MaharlikaEngine.evaluate(b, EngineType.GILIW_DOT_COM));
        b.movePiece(2, 0, 4, 0); // Black pawn a6 two ranks on
        // Black's pawn has now gone two ranks against White's one, so for the gambit personality
        // the score is 10 - 20 = -10: pawn advance counts per rank for both sides.
        assertEquals(-10, MaharlikaEngine.evaluate(b, EngineType.IGOROT_PARK_GAMBIT));
        assertEquals(0, MaharlikaEngine.evaluate(b, EngineType.ALEX_VALDEZ));
    }

    @Test public void takesUndefendedRook() {
        BoardState b = new BoardState();
        b.movePiece(5, 0, 4, 0);
        b.movePiece(0, 0, 4, 4); // shuffle: Black rook to e4
        // Black to move with its rook on e4, and MAHARLIKA must choose a move that lands on e4.
        Move m = play(b, EngineType.MAHARLIKA);
        assertEquals(4, m.toRow);
        assertEquals(4, m.toCol);
    }

    @Test public void findsMateInOneThenNoMove() {
        BoardState b = new BoardState();
        int[][] setup = {{7, 0, 1, 0}, {2, 7, 3, 7}, {7, 1, 4, 4}, {3, 7, 4, 7}}; // Ra7, Ne4: Nxd6 mates
        for (int[] s : setup) b.movePiece(s[0], s[1], s[2], s[3]);
        Move m = play(b, EngineType.MAHARLIKA);
        // Playing the suggested move must mate Black; asking for a move for the mated side then
        // yields null.
        b.movePiece(m.fromRow, m.fromCol, m.toRow, m.toCol);
        assertTrue(MoveValidator.isCheckmate(b, ChessColor.BLACK));
        assertNull(play(b, EngineType.ALEX_VALDEZ));
    }

    @Test public void legalMoveForEachPersonalityWithoutTouchingBoard() {
        BoardState b = new BoardState();
        b.movePiece(5, 4, 4, 4);
        String before = snapshot(b);
        // Each personality must return a legal move for a Black piece, and the board must match
        // its snapshot afterwards.
        for (EngineType t : EngineType.values()) {
            Move m = play(b, t);
            assertTrue(t.name(), MoveValidator.isLegalMove(b, m.fromRow, m.fromCol, m.toRow, m.toCol));
            assertEquals(ChessColor.BLACK, b.getPiece(m.fromRow, m.fromCol).getColor());
            assertEquals(before, snapshot(b));
        }
    }
}
