// Stand-in for com.afollestad.appthemeengine.customizers.ATEToolbarCustomizer of App Theme Engine;
// not the real library.
package com.afollestad.appthemeengine.customizers;

public interface ATEToolbarCustomizer {

    int getLightToolbarMode();

    int getToolbarColor();
}
