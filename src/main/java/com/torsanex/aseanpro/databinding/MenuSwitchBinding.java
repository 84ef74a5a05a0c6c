/*
 * Binds a layout whose top view is itself a SwitchCompat, so bind searches for no children and
 * exposes that one switch both as getRoot and as switchItem.
 */
package com.torsanex.aseanpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

import com.torsanex.aseanpro.R;

public final class MenuSwitchBinding implements ViewBinding {
  @NonNull
  private final SwitchCompat rootView;

  @NonNull
  public final SwitchCompat switchItem;

  private MenuSwitchBinding(@NonNull SwitchCompat rootView, @NonNull SwitchCompat switchItem) {
    this.rootView = rootView;
    this.switchItem = switchItem;
  }

  @Override
  @NonNull
  public SwitchCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.menu_switch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuSwitchBinding bind(@NonNull View rootView) {
    // No child lookup takes place here; a null root is rejected directly with a
    // NullPointerException whose message is just rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The same object is cast twice, so switchItem and getRoot always return one instance, and a
    // root of another type throws ClassCastException.
    SwitchCompat switchItem = (SwitchCompat) rootView;
    return new MenuSwitchBinding((SwitchCompat) rootView, switchItem);
  }
}
