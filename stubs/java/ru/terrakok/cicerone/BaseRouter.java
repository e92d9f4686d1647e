// Stand-in for Cicerone (ru.terrakok.cicerone), which no registry here serves: the base of routers.
// The project only injects its Router, so nothing more is needed here.
package ru.terrakok.cicerone;

public abstract class BaseRouter {
}
