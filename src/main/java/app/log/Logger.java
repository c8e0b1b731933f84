package app.log;

import android.util.Log;

import java.text.SimpleDateFormat;

import common.util.text.ObjectStrings;

public final class Logger {

	/**
	 * Shared instance with no state; only its identity can be used.
	 */
	public final static Lock lock = new Lock();

	/**
	 * Instance with no state; the field is not final, so it can be reassigned.
	 */
	public static Guard guard = new Guard();


	/**
	 * Prints the given message of severity verbose. The given arguments are
	 * just used as values replacing the tags inside the given message with
	 * printf-like aesthetics.
	 * @param message the message to log.
	 * @param args the arguments to the message.
	 * @return The number of bytes written.
	 */
	public static int verbose(final Object message, Object... args) {
		// Without args the message is logged verbatim, so a literal '%' in it does not need
		// escaping.
		String msg = ObjectStrings.asString(message);
		String output = args.length > 0 ? String.format(msg, args) : msg;
		StackTraceElement[] stack = Thread.currentThread().getStackTrace();
		// Index 5 is a fixed depth in the current stack, not necessarily the direct caller;
		// calling through an extra wrapper layer shifts which file and line the tag names.
		StackTraceElement stackTraceElement = stack[5];
		// The tag becomes "/" + file + ":" + line, e.g. "/Main.java:42".
		String fileName = stackTraceElement.getFileName() + ":" + stackTraceElement.getLineNumber();

		// The message is "time thread text", e.g. "14:03:07.125 main loaded". A new
		// SimpleDateFormat on each call means no formatter instance is shared between threads.
		return Log.println(Log.VERBOSE,
				"/" + fileName,
				String.format("%s %s %s", new SimpleDateFormat("HH:mm:ss.SSS").format(
						System.currentTimeMillis()), Thread.currentThread().getName(), output));
	}

	/**
	 * Prints the given message of severity debug. The given arguments are
	 * just used as values replacing the tags inside the given message with
	 * printf-like aesthetics.
	 * @param message the message to log.
	 * @param args the arguments to the message.
	 * @return The number of bytes written.
	 */
	public static int debug(final Object message, Object... args) {
		// Same layout as verbose; only the priority differs.
		String msg = ObjectStrings.asString(message);
		String output = args.length > 0 ? String.format(msg, args) : msg;
		StackTraceElement[] stack = Thread.currentThread().getStackTrace();
		StackTraceElement stackTraceElement = stack[5];
		String fileName = stackTraceElement.getFileName() + ":" + stackTraceElement.getLineNumber();

		return Log.println(Log.DEBUG,
				"/" + fileName,
				String.format("%s %s %s", new SimpleDateFormat("HH:mm:ss.SSS").format(
						System.currentTimeMillis()), Thread.currentThread().getName(), output));
	}

	/**
	 * Prints the given throwable and its backtrace and the given message
	 * of severity debug. The given arguments are just used as values replacing
	 * the tags inside the given message with printf-like aesthetics.
	 * @param message the message to log.
	 * @param args the arguments to the message.
	 * @return The number of bytes written.
	 */
	public static int debugWithStackTrace(Throwable throwable, final Object message,
			Object... args) {
		String msg = ObjectStrings.asString(message);
		String output = args.length > 0 ? String.format(msg, args) : msg;
		// The message comes first, then a newline, then the full backtrace, all in one log entry.
		StringBuilder builder = new StringBuilder(output);
		builder.append('\n');
		builder.append(Log.getStackTraceString(throwable));
		StackTraceElement[] stack = Thread.currentThread().getStackTrace();
		StackTraceElement stackTraceElement = stack[5];
		String fileName = stackTraceElement.getFileName() + ":" + stackTraceElement.getLineNumber();

		return Log.println(Log.DEBUG,
				"/" + fileName,
				String.format("%s %s %s", new SimpleDateFormat("HH:mm:ss.SSS").format(
						System.currentTimeMillis()), Thread.currentThread().getName(),
						builder.toString()));
	}

	/**
	 * Prints the given message of severity warning. The given arguments are
	 * just used as values replacing the tags inside the given message with
	 * printf-like aesthetics.
	 * @param message the message to log.
	 * @param args the arguments to the message.
	 * @return The number of bytes written.
	 */
	public static int warn(final Object message, Object... args) {
		// Same layout as verbose at warning priority.
		String msg = ObjectStrings.asString(message);
		String output = args.length > 0 ? String.format(msg, args) : msg;
		StackTraceElement[] stack = Thread.currentThread().getStackTrace();
		StackTraceElement stackTraceElement = stack[5];
		String fileName = stackTraceElement.getFileName() + ":" + stackTraceElement.getLineNumber();

		return Log.println(Log.WARN,
				"/" + fileName,
				String.format("%s %s %s", new SimpleDateFormat("HH:mm:ss.SSS").format(
						System.currentTimeMillis()), Thread.currentThread().getName(), output));
	}

	/**
	 * Prints the given message of severity error. The given arguments are
	 * just used as values replacing the tags inside the given message with
	 * printf-like aesthetics.
	 * @param message the message to log.
	 * @param args the arguments to the message.
	 * @return The number of bytes written.
	 */
	public static int error(final Object message, Object... args) {
		// Same layout as verbose at error priority.
		String msg = ObjectStrings.asString(message);
		String output = args.length > 0 ? String.format(msg, args) : msg;
		StackTraceElement[] stack = Thread.currentThread().getStackTrace();
		StackTraceElement stackTraceElement = stack[5];
		String fileName = stackTraceElement.getFileName() + ":" + stackTraceElement.getLineNumber();

		return Log.println(Log.ERROR,
				"/" + fileName,
				String.format("%s %s %s", new SimpleDateFormat("HH:mm:ss.SSS").format(
						System.currentTimeMillis()), Thread.currentThread().getName(), output));
	}

	/**
	 * Prints the backtrace of the given throwable with severity error.
	 * @param throwable the throwable to print.
	 * @return The number of bytes written.
	 */
	public static int errorStackTrace(Throwable throwable) {
		StringBuilder builder = new StringBuilder();
		// Logs only the backtrace, with no message line before it.
		builder.append(Log.getStackTraceString(throwable));

		StackTraceElement[] stack = Thread.currentThread().getStackTrace();
		StackTraceElement stackTraceElement = stack[5];
		String fileName = stackTraceElement.getFileName() + ":" + stackTraceElement.getLineNumber();

		return Log.println(Log.ERROR,
				"/" + fileName,
				String.format("%s %s %s", new SimpleDateFormat("HH:mm:ss.SSS").format(
						System.currentTimeMillis()), Thread.currentThread().getName(),
						builder.toString()));
	}

	/**
	 * Prints the given throwable and its backtrace and the given message
	 * of severity error. The given arguments are just used as values replacing
	 * the tags inside the given message with printf-like aesthetics.
	 * @param message the message to log.
	 * @param args the arguments to the message.
	 * @return The number of bytes written.
	 */
	public static int errorWithStackTrace(Throwable throwable, final Object message,
			Object... args) {
		// Same as debugWithStackTrace, but at error priority.
		String msg = ObjectStrings.asString(message);
		String output = args.length > 0 ? String.format(msg, args) : msg;
		StringBuilder builder = new StringBuilder(output);
		builder.append('\n');
		builder.append(Log.getStackTraceString(throwable));
		StackTraceElement[] stack = Thread.currentThread().getStackTrace();
		StackTraceElement stackTraceElement = stack[5];
		String fileName = stackTraceElement.getFileName() + ":" + stackTraceElement.getLineNumber();

		return Log.println(Log.ERROR,
				"/" + fileName,
				String.format("%s %s %s", new SimpleDateFormat("HH:mm:ss.SSS").format(
						System.currentTimeMillis()), Thread.currentThread().getName(),
						builder.toString()));
	}

	/**
	 * Empty class with no members.
	 */
	public static class Guard {
	}

	/**
	 * Empty class with no members.
	 */
	public static class Lock {
	}
}
