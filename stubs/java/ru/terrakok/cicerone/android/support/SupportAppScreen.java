// Stand-in for Cicerone (ru.terrakok.cicerone), which no registry here serves: a screen shown as an
// androidx Fragment. Subclasses return their fragment; the default has none.
package ru.terrakok.cicerone.android.support;

import androidx.fragment.app.Fragment;

import ru.terrakok.cicerone.Screen;

public class SupportAppScreen extends Screen {

    public Fragment getFragment() {
        return null;
    }
}
