/*
 * Holds a label, an integer value, a weight and a color, all fixed at construction. The shorter
 * constructors chain into the four-argument one and then clear flags to record what was really
 * supplied. The two-argument form ends with weight 0, the default color, and both hasColor and
 * fullyDefined false. The three-argument form keeps hasColor true.
 */
package com.fendanix.AdminVUE.StarMicronics;

class ColorOption {
   private final int color;
   private boolean fullyDefined;
   private boolean hasColor;
   private final String label;
   private final int value;
   private final int weight;

   ColorOption(String label, int value) {
      this(label, value, -12417548);
      this.fullyDefined = false;
      this.hasColor = false;
   }

   ColorOption(String label, int value, int color) {
      // Weight defaults to 0 here, and only fullyDefined is cleared after the chained call.
      this(label, value, 0, color);
      this.fullyDefined = false;
      this.hasColor = true;
   }

   ColorOption(String label, int value, int weight, int color) {
      this.label = label;
      this.value = value;
      this.weight = weight;
      this.color = color;
      this.fullyDefined = true;
      this.hasColor = true;
   }

   int getWeight() {
      return this.weight;
   }

   String getLabel() {
      return this.label;
   }

   int getColor() {
      return this.color;
   }

   int getValue() {
      return this.value;
   }

   boolean isFullyDefined() {
      return this.fullyDefined;
   }

   boolean hasColor() {
      return this.hasColor;
   }
}
