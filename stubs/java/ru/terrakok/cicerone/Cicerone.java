// Stand-in for Cicerone (ru.terrakok.cicerone), which no registry here serves: the entry point,
// written from the project's calls only (create, getRouter, getNavigatorHolder).
package ru.terrakok.cicerone;

public class Cicerone<T extends BaseRouter> {

    private final T router;
    private final NavigatorHolder navigatorHolder = new Holder();

    private Cicerone(T router) {
        this.router = router;
    }

    public static Cicerone<Router> create() {
        return new Cicerone<>(new Router());
    }

    public T getRouter() {
        return router;
    }

    public NavigatorHolder getNavigatorHolder() {
        return navigatorHolder;
    }

    /** Keeps the navigator the activity attaches while it is resumed. */
    private static final class Holder implements NavigatorHolder {

        private Navigator navigator;

        @Override
        public void setNavigator(Navigator navigator) {
            // Only stored here; Cicerone's holder also runs commands queued while detached.
            this.navigator = navigator;
        }

        @Override
        public void removeNavigator() {
            navigator = null;
        }
    }
}
