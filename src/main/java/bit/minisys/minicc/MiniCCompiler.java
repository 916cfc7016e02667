package bit.minisys.minicc;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class MiniCCompiler {

	// Creates the file (and missing parent folders) and replaces its content with the given text.
	public static void createAndWriteFile(String filePath, String content){
		File file = new File(filePath);
		File parent = file.getParentFile();
		// A bare file name has no parent folder to create.
		if(parent != null)
		{
			parent.mkdirs();
		}
		try (FileWriter writer = new FileWriter(file)) {
			writer.write(content);
		}
		catch (IOException e) {
			// Failures are only printed, so callers get no signal.
			e.printStackTrace();
		}
	}
}
