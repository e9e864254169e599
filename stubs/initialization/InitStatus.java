// Stand-in for the ads SDK: the initialisation status (the status l5.b_2).
package initialization;

public class InitStatus extends l5.b_2 {
}
