package candle.fw.pres;

/**
 * Thread that publishes the URL of a rendered workspace once the configured publishing delay
 * (seconds) has passed.
 */
class CNPClientMgrClosure8 extends Thread {

    private final Runnable publisher;

    CNPClientMgrClosure8(Runnable publisher) {
        super();
        this.publisher = publisher;
    }

    public void run() {
        try {
            // The delay is in seconds: 5 waits 5000 ms. An interrupt ends the wait early, and the
            // URL is still published.
            Thread.sleep(CNPClientMgr.publishURLDelay * 1000L);
        } catch (InterruptedException e) {
        }
        publisher.run();
    }
}
