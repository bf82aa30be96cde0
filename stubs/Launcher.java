// Stand-in for the WorldMC launcher: writes a file named "launched" into its working directory, so
// that a run shows the installer started it.
import java.nio.file.Files;
import java.nio.file.Path;

public class Launcher {
    public static void main(String[] args) throws Exception {
        Files.writeString(Path.of("launched"), "launched\n");
    }
}
