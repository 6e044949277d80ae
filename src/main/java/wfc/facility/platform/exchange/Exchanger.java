package wfc.facility.platform.exchange;

public abstract class Exchanger {

    protected abstract void init() throws Exception;

    protected abstract void exchange() throws Exception;

    protected abstract void close() throws Exception;

    /**
     * The steps run in order. If init or exchange throws, the later step is skipped, but close
     * still runs.
     */
    public void start() throws Exception {
        try {
            this.init();
            this.exchange();
        } finally {
            this.close();
        }
    }
}
