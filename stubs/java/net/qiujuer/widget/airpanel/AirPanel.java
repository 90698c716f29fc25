// Stand-in for AirPanel (not served by any registry here): a panel that takes the soft keyboard's place.
package net.qiujuer.widget.airpanel;

public interface AirPanel {

    /**
     * The layout that owns the panel.
     */
    interface Boss {

        boolean isOpen();

        /** Shows the panel and hides the soft keyboard. */
        void openPanel();

        void closePanel();
    }
}
