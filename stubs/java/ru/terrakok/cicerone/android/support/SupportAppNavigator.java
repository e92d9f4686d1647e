// Stand-in for Cicerone (ru.terrakok.cicerone), which no registry here serves: the navigator that
// carries out commands with androidx fragment transactions in one container. Each command runs at
// once (its transaction is executed before the next), so a chain lands in order.
package ru.terrakok.cicerone.android.support;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ru.terrakok.cicerone.Navigator;
import ru.terrakok.cicerone.Screen;
import ru.terrakok.cicerone.commands.Back;
import ru.terrakok.cicerone.commands.BackTo;
import ru.terrakok.cicerone.commands.Command;
import ru.terrakok.cicerone.commands.Forward;
import ru.terrakok.cicerone.commands.Replace;

public class SupportAppNavigator implements Navigator {

    private final FragmentActivity activity;
    private final FragmentManager fragmentManager;
    private final int containerId;

    public SupportAppNavigator(FragmentActivity activity, FragmentManager fragmentManager, int containerId) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    @Override
    public void applyCommands(Command[] commands) {
        for (Command command : commands) {
            applyCommand(command);
        }
    }

    protected void applyCommand(Command command) {
        if (command instanceof Forward) {
            forward(((Forward) command).getScreen());
        } else if (command instanceof Replace) {
            replace(((Replace) command).getScreen());
        } else if (command instanceof BackTo) {
            backTo(((BackTo) command).getScreen());
        } else if (command instanceof Back) {
            back();
        } else {
            throw new IllegalArgumentException("Unknown command: " + command);
        }
    }

    /** Shows the screen in the container and records the step on the back stack. */
    private void forward(Screen screen) {
        FragmentTransaction transaction = fragmentManager.beginTransaction()
                .replace(containerId, fragmentOf(screen))
                .addToBackStack(null);
        commit(transaction);
    }

    /** Shows the screen in the container; the back stack keeps its height. */
    private void replace(Screen screen) {
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStackImmediate();
            forward(screen);
        } else {
            commit(fragmentManager.beginTransaction().replace(containerId, fragmentOf(screen)));
        }
    }

    /**
     * Clears the whole back stack, back to the root. A screen named here is not looked up: the
     * project only ever sends BackTo(null), before a Replace, to start a new root.
     */
    private void backTo(Screen screen) {
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /** Pops one step, or finishes the activity when there is nothing to pop. */
    private void back() {
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStackImmediate();
        } else {
            activity.finish();
        }
    }

    private Fragment fragmentOf(Screen screen) {
        Fragment fragment = screen instanceof SupportAppScreen
                ? ((SupportAppScreen) screen).getFragment() : null;
        // A screen without a fragment throws here, whereas Cicerone's navigator starts the
        // screen's activity intent instead.
        if (fragment == null) {
            throw new IllegalArgumentException("Screen has no fragment: " + screen);
        }
        return fragment;
    }

    private void commit(FragmentTransaction transaction) {
        // Cicerone's navigator always calls commit(), which throws once state is saved; this stub
        // falls back to commitAllowingStateLoss.
        if (fragmentManager.isStateSaved()) {
            transaction.commitAllowingStateLoss();
        } else {
            transaction.commit();
        }
        fragmentManager.executePendingTransactions();
    }
}
