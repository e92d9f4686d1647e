// Stand-in for Cicerone (ru.terrakok.cicerone), which no registry here serves: the holder the
// activity attaches its navigator to while resumed.
package ru.terrakok.cicerone;

public interface NavigatorHolder {

    void setNavigator(Navigator navigator);

    void removeNavigator();
}
