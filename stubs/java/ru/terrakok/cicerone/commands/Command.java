// Stand-in for Cicerone (ru.terrakok.cicerone), which no registry here serves: a navigation command
// handed to a Navigator.
package ru.terrakok.cicerone.commands;

public interface Command {
}
