// Stand-in for Cicerone (ru.terrakok.cicerone), which no registry here serves: the command to go
// back one screen, or leave the activity from the root.
package ru.terrakok.cicerone.commands;

public class Back implements Command {
}
