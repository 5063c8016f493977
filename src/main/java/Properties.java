import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

/**
 * A UTF-8 text resource of "key=value" lines; lists are comma-separated. Lines starting with #
 * are comments.
 */
public class Properties
{
	private Hashtable table = new Hashtable();

	public Properties(String path)
	{
		// A path given without a leading slash is taken from the resource root.
		if (!path.startsWith("/")) path = "/" + path;
		InputStream is = getClass().getResourceAsStream(path);
		try
		{
			InputStreamReader reader = new InputStreamReader(is, "UTF-8");
			StringBuffer line = new StringBuffer();
			int c;
			do
			{
				c = reader.read();
				// The end of input also flushes the last line when it has no newline.
				if (c == '\n' || c == -1)
				{
					put(line.toString());
					line.setLength(0);
				} else if (c != '\r') line.append((char) c);
			} while (c != -1);
			reader.close();
		} catch (IOException e)
		{
			System.out.println("cannot read " + path + ": " + e);
		}
	}

	private void put(String line)
	{
		int eq = line.indexOf('=');
		// Only the first = splits the line, so "a = b=c" gives key "a" and value "b=c". Lines with
		// no key and lines without = are skipped.
		if (eq > 0 && !line.startsWith("#")) table.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
	}

	/**
	 * Returns the value, or null when the key is absent.
	 */
	public String getString(String key)
	{
		return (String) table.get(key);
	}

	/**
	 * Returns the comma-separated items of the value; none when the key is absent.
	 */
	public String[] getStrings(String key)
	{
		String value = getString(key);
		if (value == null) return new String[0];
		int count = 1;
		// Items are the commas plus one. "a,,b" gives three items with an empty middle, and an
		// empty value gives one empty item.
		for (int i = value.indexOf(','); i >= 0; i = value.indexOf(',', i + 1))
			count++;
		String[] items = new String[count];
		int start = 0;
		for (int i = 0; i < count; i++)
		{
			int end = value.indexOf(',', start);
			if (end < 0) end = value.length();
			items[i] = value.substring(start, end).trim();
			start = end + 1;
		}
		return items;
	}

	/**
	 * Returns the value as a number, 0 when the key is absent.
	 */
	public int getInt(String key)
	{
		String value = getString(key);
		// A value that is not a number throws NumberFormatException.
		return value == null ? 0 : Integer.parseInt(value);
	}

	public int[] getInts(String key)
	{
		String[] items = getStrings(key);
		int[] values = new int[items.length];
		for (int i = 0; i < items.length; i++)
			values[i] = Integer.parseInt(items[i]);
		return values;
	}
}
