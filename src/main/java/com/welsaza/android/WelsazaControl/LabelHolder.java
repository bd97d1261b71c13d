/*
 * Wraps one label string, read back through getLabel.
 */
package com.welsaza.android.WelsazaControl;

public class LabelHolder
{
    String label;
    LabelHolder(String label) { this.label = label; }
    public String getLabel() { return label; }
}
