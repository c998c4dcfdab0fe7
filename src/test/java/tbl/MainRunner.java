package tbl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Runs a program's main with the given standard input and returns what it printed.
 */
public class MainRunner {

	public interface Main {
		void run() throws Exception;
	}

	public static String run(String stdin, Main main) throws Exception {
		InputStream oldIn = System.in;
		PrintStream oldOut = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream bytes = new ByteArrayInputStream(stdin.getBytes(StandardCharsets.UTF_8));
		// Like a pipe whose next data has not arrived yet, it reports nothing available.
		System.setIn(new InputStream() {
			@Override
			public int read() throws IOException {
				return bytes.read();
			}
		});
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			main.run();
		} finally {
			System.setIn(oldIn);
			System.setOut(oldOut);
		}
		return out.toString("UTF-8");
	}

	public static String write(File dir, String name, String text) throws Exception {
		File f = new File(dir, name);
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return f.getPath();
	}
}
