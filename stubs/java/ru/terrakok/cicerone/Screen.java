// Stand-in for Cicerone (ru.terrakok.cicerone), which no registry here serves: a navigation target.
package ru.terrakok.cicerone;

public abstract class Screen {
}
