/*
 * Replacement for the MaterialTabs library, which no registry serves: the tab type that
 * MaterialTabListener hands on. The app switches its pages with radio buttons, so no tab bar is
 * drawn.
 */
package it.neokree.materialtabs;

/**
 * Empty here, while the library's tab holds its text, icon and listener.
 */
public class MaterialTab {
}
