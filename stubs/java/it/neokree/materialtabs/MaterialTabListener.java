/*
 * Replacement for the MaterialTabs library, which no registry serves: the listener the app
 * implements.
 */
package it.neokree.materialtabs;

/**
 * The three tab callbacks the app implements, as in the library's listener.
 */
public interface MaterialTabListener {
    void onTabSelected(MaterialTab tab);

    void onTabReselected(MaterialTab tab);

    void onTabUnselected(MaterialTab tab);
}
