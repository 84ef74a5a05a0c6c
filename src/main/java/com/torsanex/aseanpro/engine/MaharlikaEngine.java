/*
 * Picks a computer move by searching a fixed number of plies on copied boards, with White
 * maximising and Black minimising. suggestMove reads the personality once and searches two plies,
 * or three for GILIW_DOT_COM and ALEX_VALDEZ. It keeps the best root score while the recursive
 * search returns mate, stalemate or static scores. evaluate sums material plus personality bonuses
 * for raiding pieces and advanced pawns. Before each level the moves are sorted by the value of
 * the piece they capture, so that strong captures are tried first and cut off more branches.
 */
package com.torsanex.aseanpro.engine;

import com.torsanex.aseanpro.model.BoardState;
import com.torsanex.aseanpro.model.ChessColor;
import com.torsanex.aseanpro.model.Move;
import com.torsanex.aseanpro.model.MoveValidator;
import com.torsanex.aseanpro.model.Piece;
import com.torsanex.aseanpro.model.PieceType;

import java.util.List;

/** Minimax engine with alpha-beta pruning; scores are centipawns from White's side. */
public class MaharlikaEngine {
    /**
     * MATE lies far above any material total, and INF lies above MATE plus any depth, so mate
     * scores never collide with evaluations and the starting window holds every score.
     */
    private static final int MATE = 1_000_000, INF = 2_000_000;

    /**
     * Being volatile, a personality set on one thread is seen by a search on another; suggestMove
     * reads it once, so a change during a search does not mix settings.
     */
    private volatile EngineType personality = EngineType.MAHARLIKA;

    public void setPersonality(EngineType type) { personality = type; }

    public static int getPieceValue(PieceType type) {
        switch (type) {
            case PAWN:   return 100;
            case QUEEN:  return 200;
            case BISHOP: return 250;
            case KNIGHT: return 300;
            case ROOK:   return 500;
            default:     return 0;
        }
    }

    public static int evaluate(BoardState board, EngineType type) {
        // ALEX_VALDEZ gets both bonuses and other types score material only; under push a White
        // pawn on row 3 scores 100 + 10 * (5 - 3) = 120, and under raid a White knight on row 2
        // scores 310.
        boolean raid = type == EngineType.BAG_IW_WARRIOR || type == EngineType.ALEX_VALDEZ;
        boolean push = type == EngineType.IGOROT_PARK_GAMBIT || type == EngineType.ALEX_VALDEZ;
        int score = 0;
        for (int r = 0; r < 8; r++) {
            for (int c = 0; c < 8; c++) {
                Piece p = board.getPiece(r, c);
                if (p == null) continue;
                boolean white = p.getColor() == ChessColor.WHITE;
                PieceType t = p.getType();
                int v = getPieceValue(t);
                // pieces (not pawns or king) in the opponent's half
                if (raid && t != PieceType.PAWN && t != PieceType.KING && (white ? r < 4 : r > 3)) v += 10;
                // ranks advanced from the pawn's start rank (row 5 for White, row 2 for Black)
                if (push && t == PieceType.PAWN) v += 10 * (white ? 5 - r : r - 2);
                // White values add and Black values subtract, so a positive total favours White.
                score += white ? v : -v;
            }
        }
        return score;
    }

    /** Best legal move for color, or null if it has none. The given board is not changed. */
    public Move suggestMove(BoardState board, ChessColor color) {
        EngineType type = personality;
        // Depth counts plies including the root move, which is why the root loop calls search with
        // depth - 1.
        int depth = type == EngineType.GILIW_DOT_COM || type == EngineType.ALEX_VALDEZ ? 3 : 2;
        BoardState root = board.copy();
        boolean white = color == ChessColor.WHITE;
        // bestScore starts at 0, but the best == null test means the first root move is always
        // taken.
        int alpha = -INF, beta = INF, bestScore = 0;
        Move best = null;
        for (Move m : ordered(root, MoveValidator.getLegalMoves(root, color))) {
            int s = search(after(root, m), depth - 1, color.opposite(), alpha, beta, type);
            if (best == null || (white ? s > bestScore : s < bestScore)) { best = m; bestScore = s; }
            // Only the bound for the side to move is tightened, which lets deeper levels cut lines
            // that cannot beat the best root move found so far.
            if (white) alpha = Math.max(alpha, s); else beta = Math.min(beta, s);
        }
        return best;
    }

    private static int search(BoardState board, int depth, ChessColor side, int alpha, int beta, EngineType type) {
        // At depth 0 the static score is returned without testing for mate, so mates are detected
        // only at interior nodes.
        if (depth == 0) return evaluate(board, type);
        List<Move> moves = MoveValidator.getLegalMoves(board, side);
        boolean white = side == ChessColor.WHITE;
        if (moves.isEmpty()) {
            if (!MoveValidator.isInCheck(board, side)) return 0;
            // No moves and no check is stalemate, scored 0. With three plies, a mate one ply after
            // the root is found at depth 2 and scores 1,000,002 in size, ahead of a later mate at
            // depth 1 scoring 1,000,001.
            return white ? -MATE - depth : MATE + depth; // sooner mates score higher
        }
        int best = white ? -INF : INF;
        for (Move m : ordered(board, moves)) {
            int s = search(after(board, m), depth - 1, side.opposite(), alpha, beta, type);
            if (white) { best = Math.max(best, s); alpha = Math.max(alpha, s); }
            else { best = Math.min(best, s); beta = Math.min(beta, s); }
            // Once alpha meets beta, the side above already has a better alternative, so the
            // remaining moves cannot change the result.
            if (alpha >= beta) break;
        }
        return best;
    }

    private static BoardState after(BoardState board, Move m) {
        BoardState next = board.copy();
        next.applyMove(m.fromRow, m.fromCol, m.toRow, m.toCol, null); // a promoting pawn becomes a rook
        return next;
    }

    // Captures of the most valuable pieces first, for better pruning.
    private static List<Move> ordered(BoardState board, List<Move> moves) {
        // The list is sorted in place by captured value, highest first: taking a rook (500) comes
        // before taking a knight (300), which comes before a quiet move (0). List.sort is stable,
        // so equal moves keep their generated order.
        moves.sort((a, b) -> victim(board, b) - victim(board, a));
        return moves;
    }

    private static int victim(BoardState board, Move m) {
        Piece p = board.getPiece(m.toRow, m.toCol);
        return p == null ? 0 : getPieceValue(p.getType());
    }
}
