package wfc.facility.platform.exchange;

public abstract class Exchanger {

    protected abstract void init() throws Exception;

    protected abstract void exchange() throws Exception;

    protected abstract void close() throws Exception;

    /**
     * The steps run in order. If one throws, the later ones, close included, do not run.
     */
    public void start() throws Exception {
        this.init();
        this.exchange();
        this.close();
    }
}
