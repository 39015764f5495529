/* Stand-in host: where the host prints what the mod sends and what happens on the client. */
package host;

public final class Out {
    private Out() {}

    public static void line(String s) { System.out.println(s); System.out.flush(); }
}
