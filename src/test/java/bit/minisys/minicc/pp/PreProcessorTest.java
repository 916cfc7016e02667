/*
 * Checks PreProcessor by writing C source to a temporary file, running it, and comparing the text
 * it writes out. Each expected output has every token followed by a space and every kept line
 * ending in CRLF. The cases cover macro expansion, dropped directives and comments, two-character
 * operators, literals, and a missing input file.
 */
package bit.minisys.minicc.pp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PreProcessorTest {

	@TempDir
	Path dir;

	/**
	 * The JUnit temp directory is fresh for each test, so the fixed names in.c and out.c never
	 * clash.
	 */
	private String preprocess(String source) throws IOException {
		Path in = dir.resolve("in.c"), out = dir.resolve("out.c");
		Files.writeString(in, source);
		PreProcessor.run(in.toString(), out.toString());
		return Files.readString(out);
	}

	@Test
	void runDropsIncludesAndCommentsSpacesOutAndExpandsDefines() throws IOException {
		String out = preprocess("#include <stdio.h>\n#\n#define N 10\n#define D\n// only a comment\n"
				+ "int a[N]; // trailing, not /* a block\nD int b=a[0]*N; /* inline */\nif(b>=N&&b!=0)b+=1;\n");
		// Define, include and whole-line comment lines leave no line behind, a bare # survives,
		// and the empty macro D leaves only a leading space.
		assertEquals("# \r\nint a [ 10 ] ; \r\n int b = a [ 0 ] * 10 ; \r\nif ( b >= 10 && b != 0 ) b += 1 ; \r\n", out);
	}

	@Test
	void runOnMissingInputWritesNothing() {
		Path out = dir.resolve("out.c");
		PreProcessor.run(dir.resolve("missing.c").toString(), out.toString());
		assertFalse(Files.exists(out));
	}

	@Test
	void runDropsBlockCommentsUpToTheirEnd() throws IOException {
		String out = preprocess("int a;/* starts\nstill comment\nends */int e;\nint b;\n/*******/\nint c;/* x */int d;\n/* never closed\n");
		// A comment-only line or a never-closed comment still leaves an empty CRLF line.
		assertEquals("int a ; int e ; \r\nint b ; \r\n\r\nint c ; int d ; \r\n\r\n", out);
	}

	@Test
	void runKeepsTwoCharOperatorsWholeAndLiteralsUntouched() throws IOException {
		String out = preprocess("i++;x+=1;p->q;a==b;a!=b;a<=b;a>=b;a&&b;a||b;\na<b;x=-y;x=y+\nz;\ns=\"a+\\\"b;\";c='\\'';\n");
		assertEquals("i ++ ; x += 1 ; p -> q ; a == b ; a != b ; a <= b ; a >= b ; a && b ; a || b ; \r\n"
				+ "a < b ; x = - y ; x = y + \r\nz ; \r\ns = \"a+\\\"b;\" ; c = '\\'' ; \r\n", out);
	}

	@Test
	void mainPreprocessesInputTestC() throws IOException {
		// The path is resolved against the working directory, and deleting it first means the read
		// sees only what main writes.
		Path out = Path.of("input/test.pp.c");
		Files.deleteIfExists(out);
		PreProcessor.main(new String[0]);
		String text = Files.readString(out);
		assertTrue(text.contains("i < 10 ;"));
		assertFalse(text.contains("SIZE") || text.contains("#") || text.contains("//") || text.contains("/*"));
	}
}
