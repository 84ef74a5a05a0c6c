/*
 * Move-dot colours, chosen from the menu by position in values().
 */
package com.torsanex.aseanpro.ui;

public enum DotColor {
    GRAY, PINK, YELLOW, GREEN
}
