package candle.fw.pres;

/**
 * Thread that switches the navigator view off the event dispatch thread.
 */
class NavigatorClosure3 extends Thread {

    private final Navigator navigator;
    private final PresentationAdapter targetAdapter;

    NavigatorClosure3(Navigator navigator, PresentationAdapter targetAdapter) {
        super();
        this.navigator = navigator;
        this.targetAdapter = targetAdapter;
    }

    public void run() {
        // Runs on this thread, off the event dispatch thread, so the switch does not hold up the
        // user interface.
        navigator.switchNavigator(targetAdapter);
    }
}
