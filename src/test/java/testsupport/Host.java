package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * The host's part in tests: runs the main looper while background work finishes, and reaches
 * the state that only a stand-in or the engine would see.
 */
public class Host {

	/** Runs the main looper until done answers true; fails after ten seconds. */
	public static void until(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(10);
		}
	}

	/** Runs the main looper for a while, for work that is expected to send nothing. */
	public static void settle() throws Exception {
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	public static Object field(Object target, String name) throws Exception {
		Field field = find(target instanceof Class ? (Class<?>) target : target.getClass(), name);
		return field.get(target instanceof Class ? null : target);
	}

	public static void setField(Object target, String name, Object value) throws Exception {
		Field field = find(target instanceof Class ? (Class<?>) target : target.getClass(), name);
		field.set(target instanceof Class ? null : target, value);
	}

	private static Field find(Class<?> type, String name) throws NoSuchFieldException {
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}
}
