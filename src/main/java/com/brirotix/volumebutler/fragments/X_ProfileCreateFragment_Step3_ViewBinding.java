/*
 * Binds the grid and name field of the profile step from its root view by id, and clears them on
 * unbind. Every lookup is required, and the quoted text names the field when a view is missing or
 * of another type. Because unbind nulls target first, a second call throws instead of running
 * twice.
 */
package com.brirotix.volumebutler.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirotix.volumebutler.R;

public class X_ProfileCreateFragment_Step3_ViewBinding implements Unbinder {
  private X_ProfileCreateFragment_Step3 target;

  public X_ProfileCreateFragment_Step3_ViewBinding(X_ProfileCreateFragment_Step3 target,
      View source) {
    this.target = target;

    target.mGridView = Utils.findRequiredViewAsType(source, R.id.gridview, "field 'mGridView'", GridView.class);
    target.mProfileName = Utils.findRequiredViewAsType(source, R.id.profileName, "field 'mProfileName'", EditText.class);
  }

  @Override
  public void unbind() {
    X_ProfileCreateFragment_Step3 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGridView = null;
    target.mProfileName = null;
  }
}
