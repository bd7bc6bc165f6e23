/*
 * Holds the views of the subject-list layout. inflate builds the view tree from the layout
 * resource and hands its root to bind. bind casts the root to LinearLayout and looks up the
 * toolbar, the list and the progress bar by id, and getRoot returns that root.
 */
package com.telsanex.contact.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import at.tvmedia.R;

/**
 * View binding of layout {@code activity_contact} (the subject list), written as the view binding
 * compiler would generate it, which this build does not run.
 */
public final class ActivityContactBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final Toolbar toolbar;
  @NonNull public final ListView listView;
  @NonNull public final ProgressBar progressBar;

  private ActivityContactBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar,
      @NonNull ListView listView, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.listView = listView;
    this.progressBar = progressBar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityContactBinding inflate(@NonNull LayoutInflater inflater) {
    // The parent is null and attachToRoot is false, so the root is not added to any view group and
    // the caller has to attach it.
    return bind(inflater.inflate(R.layout.activity_contact, null, false));
  }

  @NonNull
  public static ActivityContactBinding bind(@NonNull View rootView) {
    // The root must be a LinearLayout or the cast throws ClassCastException; each child view is
    // found by id below this root.
    return new ActivityContactBinding((LinearLayout) rootView,
        rootView.findViewById(R.id.toolbar),
        rootView.findViewById(R.id.list_view),
        rootView.findViewById(R.id.progress_bar));
  }
}
