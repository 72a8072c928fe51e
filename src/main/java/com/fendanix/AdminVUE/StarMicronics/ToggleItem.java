/*
 * Read-only holder of a toggle entry's checked state, level, label and CompoundButton
 * checked-change listener, exposing getters and no setters.
 */
package com.fendanix.AdminVUE.StarMicronics;

import android.widget.CompoundButton;

class ToggleItem {
   private boolean checked;
   private int level;
   private String label;
   private CompoundButton.OnCheckedChangeListener listener;

   CompoundButton.OnCheckedChangeListener getListener() {
      return this.listener;
   }

   int getLevel() {
      return this.level;
   }

   String getLabel() {
      return this.label;
   }

   boolean isChecked() {
      return this.checked;
   }
}
