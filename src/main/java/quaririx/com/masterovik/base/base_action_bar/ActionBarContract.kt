package quaririx.com.masterovik.base.base_action_bar

interface ActionBarContract {

    /**
     * The activity's bar: a left slot, a centred title and a right slot. Screens fill the slots
     * with their own views and show or hide each part.
     */
    interface View {

        /**
         * In ActionBarView this sets only the bar's own visibility, so showing the bar again
         * brings back each part as it was left.
         */
        fun showActionBar(show: Boolean)

        fun showLeftButton(show: Boolean)

        fun showRightButton(show: Boolean)

        fun showCenterText(show: Boolean)

        /**
         * Puts [view] in the left slot in place of what was there.
         */
        fun setupLeftButton(view: android.view.View)

        /**
         * Puts [view] in the right slot in place of what was there.
         */
        fun setupRightButton(view: android.view.View)

        fun setupCenterText(text: String)
    }
}
