// Stand-in for Cicerone (ru.terrakok.cicerone), which no registry here serves: the command to go
// back to a screen on the back stack; a null screen means back to the root.
package ru.terrakok.cicerone.commands;

import ru.terrakok.cicerone.Screen;

public class BackTo implements Command {

    private final Screen screen;

    public BackTo(Screen screen) {
        this.screen = screen;
    }

    public Screen getScreen() {
        return screen;
    }
}
