/*
 * Wraps the views of the game-over dialog layout in one object with typed, final fields, so
 * callers reach its four buttons and four text views without doing their own lookups. Callers
 * either use an inflate method, which ends in bind, or pass an already inflated root straight to
 * bind. bind finds each child by id in a fixed order. It builds the object only when all eight are
 * present, and otherwise throws an exception naming the first id it could not find.
 */
package com.torsanex.aseanpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torsanex.aseanpro.R;
import com.google.android.material.button.MaterialButton;

public final class DialogGameOverBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot, which narrows the View return type of the interface
   * to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public view field is final and, once bind has returned, points at a view found in the
   * inflated tree, so none is null.
   */
  @NonNull
  public final MaterialButton btnDialogNewGame;

  @NonNull
  public final MaterialButton btnDialogReplay;

  @NonNull
  public final MaterialButton btnDialogSaveShare;

  @NonNull
  public final MaterialButton btnDialogStronger;

  @NonNull
  public final TextView dialogNextPrompt;

  @NonNull
  public final TextView dialogNotations;

  @NonNull
  public final TextView dialogResultMessage;

  @NonNull
  public final TextView dialogResultTitle;

  private DialogGameOverBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnDialogNewGame, @NonNull MaterialButton btnDialogReplay,
      @NonNull MaterialButton btnDialogSaveShare, @NonNull MaterialButton btnDialogStronger,
      @NonNull TextView dialogNextPrompt, @NonNull TextView dialogNotations,
      @NonNull TextView dialogResultMessage, @NonNull TextView dialogResultTitle) {
    this.rootView = rootView;
    this.btnDialogNewGame = btnDialogNewGame;
    this.btnDialogReplay = btnDialogReplay;
    this.btnDialogSaveShare = btnDialogSaveShare;
    this.btnDialogStronger = btnDialogStronger;
    this.dialogNextPrompt = dialogNextPrompt;
    this.dialogNotations = dialogNotations;
    this.dialogResultMessage = dialogResultMessage;
    this.dialogResultTitle = dialogResultTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGameOverBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGameOverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when attaching, because the parent only supplies layout params during
    // inflation and the attaching is done below by addView. With attachToParent true the parent
    // must not be null, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.dialog_game_over, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGameOverBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id still in "id" for the error below.
    int id;
    // Lookups run in alphabetical order of field name. If both btn_dialog_replay and
    // dialog_notations are absent, the error names only btn_dialog_replay.
    missingId: {
      id = R.id.btn_dialog_new_game;
      MaterialButton btnDialogNewGame = ViewBindings.findChildViewById(rootView, id);
      if (btnDialogNewGame == null) {
        break missingId;
      }

      id = R.id.btn_dialog_replay;
      MaterialButton btnDialogReplay = ViewBindings.findChildViewById(rootView, id);
      if (btnDialogReplay == null) {
        break missingId;
      }

      id = R.id.btn_dialog_save_share;
      MaterialButton btnDialogSaveShare = ViewBindings.findChildViewById(rootView, id);
      if (btnDialogSaveShare == null) {
        break missingId;
      }

      id = R.id.btn_dialog_stronger;
      MaterialButton btnDialogStronger = ViewBindings.findChildViewById(rootView, id);
      if (btnDialogStronger == null) {
        break missingId;
      }

      id = R.id.dialog_next_prompt;
      TextView dialogNextPrompt = ViewBindings.findChildViewById(rootView, id);
      if (dialogNextPrompt == null) {
        break missingId;
      }

      id = R.id.dialog_notations;
      TextView dialogNotations = ViewBindings.findChildViewById(rootView, id);
      if (dialogNotations == null) {
        break missingId;
      }

      id = R.id.dialog_result_message;
      TextView dialogResultMessage = ViewBindings.findChildViewById(rootView, id);
      if (dialogResultMessage == null) {
        break missingId;
      }

      id = R.id.dialog_result_title;
      TextView dialogResultTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogResultTitle == null) {
        break missingId;
      }

      // The layout's top view must be a LinearLayout; any other type makes this cast throw
      // ClassCastException.
      return new DialogGameOverBinding((LinearLayout) rootView, btnDialogNewGame, btnDialogReplay,
          btnDialogSaveShare, btnDialogStronger, dialogNextPrompt, dialogNotations,
          dialogResultMessage, dialogResultTitle);
    }
    // getResourceName turns the numeric id into its full package, type and entry name, so the
    // message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
