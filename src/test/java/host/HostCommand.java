package host;

/** A command of the start command's host: what Android or the person would do. */
public interface HostCommand {
    void run(StartApp app, String[] args) throws Exception;
}
