// Stand-in for the client program that the launcher downloads and starts (a separate program, not
// part of this project): prints its arguments and working folder, and one line on standard error.
public class ClienteStub {
    public static void main(String[] args) {
        System.out.println("ClienteStub args: " + String.join(" ", args));
        System.out.println("ClienteStub folder: " + System.getProperty("user.dir"));
        System.err.println("ClienteStub: line on standard error");
    }
}
