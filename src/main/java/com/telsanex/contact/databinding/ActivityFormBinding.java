/*
 * Holds the views of the message-form layout. inflate builds the view tree from the layout
 * resource without a parent and passes the root to bind. bind casts it to LinearLayout and finds
 * the toolbar, the three text fields and the progress cover by id. getRoot gives that root, and
 * the view fields stay fixed for the binding's life.
 */
package com.telsanex.contact.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import at.tvmedia.R;

/**
 * View binding of layout {@code activity_form} (the message form), written as the view binding
 * compiler would generate it, which this build does not run.
 */
public final class ActivityFormBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final Toolbar toolbar;
  @NonNull public final EditText subject;
  @NonNull public final EditText author;
  @NonNull public final EditText content;
  /** Covers the form while the message is sent. */
  @NonNull public final FrameLayout frameProgress;

  private ActivityFormBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar,
      @NonNull EditText subject, @NonNull EditText author, @NonNull EditText content,
      @NonNull FrameLayout frameProgress) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.subject = subject;
    this.author = author;
    this.content = content;
    this.frameProgress = frameProgress;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFormBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attachToRoot false leaves the root detached, for the caller to attach.
    return bind(inflater.inflate(R.layout.activity_form, null, false));
  }

  @NonNull
  public static ActivityFormBinding bind(@NonNull View rootView) {
    // A root that is not a LinearLayout throws ClassCastException here.
    return new ActivityFormBinding((LinearLayout) rootView,
        rootView.findViewById(R.id.toolbar),
        rootView.findViewById(R.id.subject),
        rootView.findViewById(R.id.author),
        rootView.findViewById(R.id.content),
        rootView.findViewById(R.id.frame_progress));
  }
}
