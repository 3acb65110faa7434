import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Date;

import testsupport.AppTest;

/** MinidumpReader over dumps laid out as a crashing 32-bit ARM process writes them. */
public class MinidumpReaderTest extends AppTest {
	static final int SIGNATURE = 0x504d444d; // "MDMP" in file order
	static final int VERSION = 42899;
	static final int EXCEPTION_STREAM = 6;
	static final int CRASH_SECONDS = 1600000000;
	static final int LR = 0xE1000F00;
	static final int PC = 0xE1001234;

	/**
	 * A little-endian dump: the header, a directory of two streams (system info, then the given
	 * type), the exception stream whose thread context points at an ARM context holding LR and PC.
	 */
	static File dump(File file, int signature, int version, int streamType) throws Exception {
		ByteBuffer b = ByteBuffer.allocate(296).order(ByteOrder.LITTLE_ENDIAN);
		b.putInt(signature).putInt(version).putInt(2).putInt(32).putInt(0).putInt(CRASH_SECONDS).putLong(0);
		b.putInt(7).putInt(56).putInt(0); // system info, not read
		b.putInt(streamType).putInt(168).putInt(56);
		b.position(56 + 160).putInt(68).putInt(224); // the exception's thread context: size, place
		b.position(224 + 4 + 14 * 4).putInt(LR).putInt(PC); // context flags, r0..r13, lr, pc, cpsr
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), b.array());
		return file;
	}

	private File file(String name) {
		return new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
	}

	@Test
	public void aDumpGivesTheCrashTimeAndTheRegisters() throws Exception {
		MinidumpReader reader = new MinidumpReader(dump(file("crash.dmp"), SIGNATURE, VERSION, EXCEPTION_STREAM).getPath());

		assertTrue(reader.isParsedSuccessfully());
		assertEquals(new Date(CRASH_SECONDS * 1000L), reader.getCrashTime());
		assertEquals(LR, reader.getCrashLRRegAddr());
		assertEquals(PC, reader.getCrashPCRegAddr());
	}

	@Test
	public void otherFilesAreNotRead() throws Exception {
		assertFalse(new MinidumpReader(dump(file("a.dmp"), Integer.reverseBytes(SIGNATURE), VERSION, EXCEPTION_STREAM).getPath())
				.isParsedSuccessfully());
		assertFalse(new MinidumpReader(dump(file("b.dmp"), SIGNATURE, VERSION + 1, EXCEPTION_STREAM).getPath())
				.isParsedSuccessfully());
		assertFalse(new MinidumpReader(dump(file("c.dmp"), SIGNATURE, VERSION, 3).getPath()).isParsedSuccessfully());
		assertFalse(new MinidumpReader(file("none.dmp").getPath()).isParsedSuccessfully());
	}
}
