// Stand-in for Cicerone (ru.terrakok.cicerone), which no registry here serves: the navigator
// contract: carries out navigation commands in order.
package ru.terrakok.cicerone;

import ru.terrakok.cicerone.commands.Command;

public interface Navigator {

    void applyCommands(Command[] commands);
}
