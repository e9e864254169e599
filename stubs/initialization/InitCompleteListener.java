// Stand-in for the ads SDK: the listener called when initialisation completes.
package initialization;

public interface InitCompleteListener {
    void onInitComplete(InitStatus status);
}
