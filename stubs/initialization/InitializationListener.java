// Stand-in for the ads SDK: the listener called when initialisation completes.
package initialization;

public interface InitializationListener {
    void onInitializationComplete(InitStatus status);
}
