// Stand-in for Cicerone (ru.terrakok.cicerone), which no registry here serves: the router the
// project injects; it calls nothing on it (its navigation goes straight to the navigator).
package ru.terrakok.cicerone;

public class Router extends BaseRouter {
}
