// Stand-in for MPAndroidChart (com.github.mikephil.charting) components.Description; it is not the library.
// The chart draws no description text.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
