/* Stand-in host: modifier keys held by the script. */
package host;

public final class Input {
    public static boolean shift, control;

    private Input() {}
}
