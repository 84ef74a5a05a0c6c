/*
 * Gathers the views of the main game screen into one object of final fields: the chess board, the
 * engine and player name and clock texts, the evaluation bar, the move list and the control
 * buttons. An object is built either through inflate, which inflates fragment_first and hands its
 * root to bind, or through bind for a root inflated elsewhere. bind looks up twenty children by id
 * and succeeds only if every one of them exists. Otherwise it throws with the resource name of the
 * first missing id. The top ConstraintLayout is exposed twice, through getRoot and through
 * fragmentRoot, and both hold the same instance.
 */
package com.torsanex.aseanpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torsanex.aseanpro.R;
import com.torsanex.aseanpro.ui.ChessBoardView;
import com.google.android.material.card.MaterialCardView;

public final class FragmentFirstBinding implements ViewBinding {
  /**
   * Private and returned by getRoot typed as ConstraintLayout rather than plain View.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnBackward;

  @NonNull
  public final ImageButton btnForward;

  @NonNull
  public final ImageButton btnPlayPause;

  @NonNull
  public final ImageButton btnStart;

  @NonNull
  public final ImageButton btnStop;

  @NonNull
  public final ImageButton btnSurrender;

  /**
   * The board has the app's own ChessBoardView type, so the view with id chess_board must be of
   * that class. Otherwise the assignment in bind fails with a ClassCastException instead of taking
   * the missing-view path.
   */
  @NonNull
  public final ChessBoardView chessBoard;

  @NonNull
  public final LinearLayout controlBar;

  @NonNull
  public final TextView engineClock;

  @NonNull
  public final LinearLayout engineInfo;

  @NonNull
  public final TextView engineNameText;

  @NonNull
  public final LinearLayout evaluationBarContainer;

  /**
   * evaluationBlackSpace and evaluationWhite are typed only as View, so any view class placed
   * under those ids is accepted.
   */
  @NonNull
  public final View evaluationBlackSpace;

  @NonNull
  public final View evaluationWhite;

  /**
   * Holds the same object as rootView, so changes made through either field act on one view.
   */
  @NonNull
  public final ConstraintLayout fragmentRoot;

  @NonNull
  public final NestedScrollView movesScroll;

  @NonNull
  public final TextView movesText;

  @NonNull
  public final TextView playerClock;

  @NonNull
  public final LinearLayout playerInfo;

  @NonNull
  public final TextView playerNameText;

  @NonNull
  public final MaterialCardView startCard;

  private FragmentFirstBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnBackward, @NonNull ImageButton btnForward,
      @NonNull ImageButton btnPlayPause, @NonNull ImageButton btnStart,
      @NonNull ImageButton btnStop, @NonNull ImageButton btnSurrender,
      @NonNull ChessBoardView chessBoard, @NonNull LinearLayout controlBar,
      @NonNull TextView engineClock, @NonNull LinearLayout engineInfo,
      @NonNull TextView engineNameText, @NonNull LinearLayout evaluationBarContainer,
      @NonNull View evaluationBlackSpace, @NonNull View evaluationWhite,
      @NonNull ConstraintLayout fragmentRoot, @NonNull NestedScrollView movesScroll,
      @NonNull TextView movesText, @NonNull TextView playerClock, @NonNull LinearLayout playerInfo,
      @NonNull TextView playerNameText, @NonNull MaterialCardView startCard) {
    this.rootView = rootView;
    this.btnBackward = btnBackward;
    this.btnForward = btnForward;
    this.btnPlayPause = btnPlayPause;
    this.btnStart = btnStart;
    this.btnStop = btnStop;
    this.btnSurrender = btnSurrender;
    this.chessBoard = chessBoard;
    this.controlBar = controlBar;
    this.engineClock = engineClock;
    this.engineInfo = engineInfo;
    this.engineNameText = engineNameText;
    this.evaluationBarContainer = evaluationBarContainer;
    this.evaluationBlackSpace = evaluationBlackSpace;
    this.evaluationWhite = evaluationWhite;
    this.fragmentRoot = fragmentRoot;
    this.movesScroll = movesScroll;
    this.movesText = movesText;
    this.playerClock = playerClock;
    this.playerInfo = playerInfo;
    this.playerNameText = playerNameText;
    this.startCard = startCard;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFirstBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root gets no container layout params and stays detached until the
    // caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFirstBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed here even when attaching, because the parent only supplies layout params and
    // addView below does the attaching. attachToParent true with a null parent throws a
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_first, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFirstBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id still in "id" for the error below.
    int id;
    // Lookups follow alphabetical order of field name. If chess_board and moves_text are both
    // missing, the exception names chess_board only, and moves_text is reported on the next bind
    // after chess_board is restored.
    missingId: {
      id = R.id.btn_backward;
      ImageButton btnBackward = ViewBindings.findChildViewById(rootView, id);
      if (btnBackward == null) {
        break missingId;
      }

      id = R.id.btn_forward;
      ImageButton btnForward = ViewBindings.findChildViewById(rootView, id);
      if (btnForward == null) {
        break missingId;
      }

      id = R.id.btn_play_pause;
      ImageButton btnPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (btnPlayPause == null) {
        break missingId;
      }

      id = R.id.btn_start;
      ImageButton btnStart = ViewBindings.findChildViewById(rootView, id);
      if (btnStart == null) {
        break missingId;
      }

      id = R.id.btn_stop;
      ImageButton btnStop = ViewBindings.findChildViewById(rootView, id);
      if (btnStop == null) {
        break missingId;
      }

      id = R.id.btn_surrender;
      ImageButton btnSurrender = ViewBindings.findChildViewById(rootView, id);
      if (btnSurrender == null) {
        break missingId;
      }

      // findChildViewById returns whatever view has this id, and the assignment checks that it is
      // a ChessBoardView; a plain View here would throw ClassCastException, not the missing-view
      // exception.
      id = R.id.chess_board;
      ChessBoardView chessBoard = ViewBindings.findChildViewById(rootView, id);
      if (chessBoard == null) {
        break missingId;
      }

      id = R.id.control_bar;
      LinearLayout controlBar = ViewBindings.findChildViewById(rootView, id);
      if (controlBar == null) {
        break missingId;
      }

      id = R.id.engine_clock;
      TextView engineClock = ViewBindings.findChildViewById(rootView, id);
      if (engineClock == null) {
        break missingId;
      }

      id = R.id.engine_info;
      LinearLayout engineInfo = ViewBindings.findChildViewById(rootView, id);
      if (engineInfo == null) {
        break missingId;
      }

      id = R.id.engine_name_text;
      TextView engineNameText = ViewBindings.findChildViewById(rootView, id);
      if (engineNameText == null) {
        break missingId;
      }

      id = R.id.evaluation_bar_container;
      LinearLayout evaluationBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (evaluationBarContainer == null) {
        break missingId;
      }

      id = R.id.evaluation_black_space;
      View evaluationBlackSpace = ViewBindings.findChildViewById(rootView, id);
      if (evaluationBlackSpace == null) {
        break missingId;
      }

      id = R.id.evaluation_white;
      View evaluationWhite = ViewBindings.findChildViewById(rootView, id);
      if (evaluationWhite == null) {
        break missingId;
      }

      // There is no lookup here because fragmentRoot is the root view itself, taken by a cast, so
      // its id can never be the one reported as missing. The cast throws ClassCastException if the
      // layout's top view is not a ConstraintLayout.
      ConstraintLayout fragmentRoot = (ConstraintLayout) rootView;

      id = R.id.moves_scroll;
      NestedScrollView movesScroll = ViewBindings.findChildViewById(rootView, id);
      if (movesScroll == null) {
        break missingId;
      }

      id = R.id.moves_text;
      TextView movesText = ViewBindings.findChildViewById(rootView, id);
      if (movesText == null) {
        break missingId;
      }

      id = R.id.player_clock;
      TextView playerClock = ViewBindings.findChildViewById(rootView, id);
      if (playerClock == null) {
        break missingId;
      }

      id = R.id.player_info;
      LinearLayout playerInfo = ViewBindings.findChildViewById(rootView, id);
      if (playerInfo == null) {
        break missingId;
      }

      id = R.id.player_name_text;
      TextView playerNameText = ViewBindings.findChildViewById(rootView, id);
      if (playerNameText == null) {
        break missingId;
      }

      id = R.id.start_card;
      MaterialCardView startCard = ViewBindings.findChildViewById(rootView, id);
      if (startCard == null) {
        break missingId;
      }

      // The root is cast again for the first argument, so rootView and fragmentRoot end up
      // referring to one instance.
      return new FragmentFirstBinding((ConstraintLayout) rootView, btnBackward, btnForward,
          btnPlayPause, btnStart, btnStop, btnSurrender, chessBoard, controlBar, engineClock,
          engineInfo, engineNameText, evaluationBarContainer, evaluationBlackSpace,
          evaluationWhite, fragmentRoot, movesScroll, movesText, playerClock, playerInfo,
          playerNameText, startCard);
    }
    // getResourceName maps the numeric id to its full package, type and entry name for the
    // message; id still holds the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
